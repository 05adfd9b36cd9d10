package de.lorrevik.cashdesk.data

import kotlinx.serialization.Serializable

/**
 * Serialized by kotlinx.serialization; only price goes through PriceSerializer, and it may be
 * null.
 */
@Serializable
data class ItemData(
    val eventId: Int,
    val basketNumber: Int,
    val articleNumber: Int,
    val text: String,
    val size: String?,
    val color: String?,
    @Serializable(with = PriceSerializer::class) val price: Money?,
) {
    /**
     * No-argument constructor gives zero ids, empty text and null size, color and price.
     */
    constructor() : this(0, 0, 0, "", null, null, null)
}
