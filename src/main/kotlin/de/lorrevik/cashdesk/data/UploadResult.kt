/*
 * Holds the serializable result of an upload, with booked, existing, duplicate and error counts,
 * money totals encoded through PriceSerializer, and optional event, items and error texts.
 */
package de.lorrevik.cashdesk.data

import kotlinx.serialization.Serializable

@Serializable
data class UploadResult(
    val count: Int = 0,
    @Serializable(with = PriceSerializer::class)
    val total: Money = Money(),

    val countBooked: Int = 0,
    val countExisting: Int = 0,

    val countItems: Int = 0,
    val duplicateItems: Int = 0,
    @Serializable(with = PriceSerializer::class)
    val sumBooked: Money = Money(),

    val countError: Int = 0,
    val errorTexts: Array<String> ? = null,
    val event: EventData ?= null,
    val items: List<ItemData>? = null,

    val error: String? = null,

) {
    /**
     * Reports only countBooked; the other counts, totals and errors are left out of this text.
     */
    val overview: String
        get() {
            return "count: " + countBooked
        }
}
