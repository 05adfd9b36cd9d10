/*
 * Holds one event basket item with a decimal price, plus column adapters that turn its Int and
 * BigDecimal fields into stored Long values.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.ColumnAdapter
import java.math.BigDecimal

data class NumberItem(
    val itemId: Int,
    val eventId: Int,
    val basketNumber: Int,
    val articleNumber: Int,
    val text: String,
    val size: String?,
    val color: String?,
    val price: BigDecimal,
) {

    /**
     * NumberItemQueries uses each adapter both to bind values and to read them back.
     */
    class Adapter(
        val itemIdAdapter: ColumnAdapter<Int, Long>,
        val eventIdAdapter: ColumnAdapter<Int, Long>,
        val basketNumberAdapter: ColumnAdapter<Int, Long>,
        val articleNumberAdapter: ColumnAdapter<Int, Long>,
        val priceAdapter: ColumnAdapter<BigDecimal, Long>,
    )
}
