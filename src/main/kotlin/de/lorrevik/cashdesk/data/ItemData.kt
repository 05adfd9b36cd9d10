/*
 * Holds one item record, keyed by event, basket and article numbers, with text, optional size,
 * colour and price, plus optional sale data, for kotlinx serialization.
 */
package de.lorrevik.cashdesk.data

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.serializers.LocalDateTimeIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * Both money fields go through PriceSerializer and soldTime through the ISO-8601 LocalDateTime
 * serializer, and all four sale fields are nullable.
 */
@Serializable
data class ItemData(
    val eventId: Int,
    val basketNumber: Int,
    val articleNumber: Int,
    val text: String,
    val size: String?,
    val color: String?,
    @Serializable(with = PriceSerializer::class)
    val price: Money?,
    @Serializable(with = PriceSerializer::class)
    val soldPrice: Money?,
    @Serializable(with = LocalDateTimeIso8601Serializer::class)
    val soldTime: LocalDateTime?,
    val soldIdent: String?,
) {
    // Empty item; all fields remain required when deserializing.
    constructor() : this(0, 0, 0, "", null, null, null, null, null, null)
}
