/*
 * Immutable value for one basket item within an event.
 */
package de.lorrevik.cashdesk.data

import java.math.BigDecimal

data class ItemData(
    val eventId: Int, val basketNumber: Int, val articleNumber: Int, val text: String,
    val size: String?,
    val color: String?,
    val price: BigDecimal?
) {
    /**
     * Without arguments, size, color and price are null.
     */
    constructor() : this(0, 0, 0, "", null, null, null)

}
