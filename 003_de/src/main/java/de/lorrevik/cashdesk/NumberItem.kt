/*
 * One row of the NumberItem table: ids, basket and article numbers, text, optional size and color,
 * and a Money price.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.ColumnAdapter
import de.lorrevik.cashdesk.data.Money

data class NumberItem(
    val itemId: Int,
    val eventId: Int,
    val basketNumber: Int,
    val articleNumber: Int,
    val text: String,
    val size : String?,
    val color : String?,
    val price: Money,
    ) {
    /**
     * Each adapter converts one field between its Kotlin type and the Long its column stores; the
     * string fields need none.
     */
    class Adapter(
        val itemIdAdapter: ColumnAdapter<Int, Long>,
        val eventIdAdapter: ColumnAdapter<Int, Long>,
        val basketNumberAdapter: ColumnAdapter<Int, Long>,
        val articleNumberAdapter: ColumnAdapter<Int, Long>,
        val priceAdapter: ColumnAdapter<Money, Long>
    )
}
