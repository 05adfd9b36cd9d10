/*
 * Holds one event's settings as a serializable value: its id, path, name, date and country, along
 * with the item, price, color, column and buyer settings and an optional load timestamp.
 */
package de.lorrevik.cashdesk.data

import kotlin.time.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates the serializer. None of the primary constructor's parameters has
 * a default, so decoding fails when any field is absent, including nullable ones such as
 * loadTimestamp.
 */
@Serializable
data class EventData(
    val inventoryOnly: Boolean,
    val eventId: Int,
    val path: String,
    val name: String,
    val date: LocalDate,
    val country: String,
    val itemsPerNumber: Int,
    val extMaxPrice: Boolean,
    val colorBlock: Int?,
    val colorSchema: Int,
    val col1name: String?,
    val col2show: Boolean,
    val col2name: String?,
    val col3show: Boolean,
    val col3name: String?,
    val buyerFee: Int,
    val buyerRound: Int,

    val loadTimestamp: LocalDateTime?
) {
    // Placeholder event dated today; every serialized field stays required.
    constructor() : this(
        false,
        0,
        "",
        "name",
        Clock.System.todayIn(TimeZone.currentSystemDefault()),
        "de",
        0,
        false,
        0,
        0,
        null,
        true,
        null,
        false,
        null,
        0,
        0,
        null
    )
}
