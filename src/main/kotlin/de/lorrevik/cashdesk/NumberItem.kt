/*
 * Holds one item row with its price and optional sale fields, and groups the SQLDelight column
 * adapters that store its Int, Money and LocalDateTime fields as Long values.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.ColumnAdapter
import de.lorrevik.cashdesk.data.Money
import kotlinx.datetime.LocalDateTime

/**
 * The price field is required, while soldPrice, soldTime and soldIdent are nullable.
 */
data class NumberItem(
    val itemId: Int,
    val eventId: Int,
    val basketNumber: Int,
    val articleNumber: Int,
    val text: String,
    val size: String?,
    val color: String?,
    val price: Money,
    val soldPrice: Money?,
    val soldTime: LocalDateTime?,
    val soldIdent: String?,
) {
    /**
     * Each adapter converts its Kotlin type to a Long column value, and back again; text, size,
     * color and soldIdent have no adapter.
     */
    class Adapter(
        val itemIdAdapter: ColumnAdapter<Int, Long>,
        val eventIdAdapter: ColumnAdapter<Int, Long>,
        val basketNumberAdapter: ColumnAdapter<Int, Long>,
        val articleNumberAdapter: ColumnAdapter<Int, Long>,
        val priceAdapter: ColumnAdapter<Money, Long>,
        val soldPriceAdapter: ColumnAdapter<Money, Long>,
        val soldTimeAdapter: ColumnAdapter<LocalDateTime, Long>,
    )
}
