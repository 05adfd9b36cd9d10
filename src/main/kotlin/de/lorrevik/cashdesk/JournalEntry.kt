/*
 * Holds one cash-desk journal booking, with prices as Money, a booking timestamp and cancellation
 * flags, together with the column adapters that map its typed fields to the Long values used for
 * storage.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.ColumnAdapter
import de.lorrevik.cashdesk.data.Money
import kotlinx.datetime.LocalDateTime

data class JournalEntry(
    val journalId: Long,
    val eventId: Int,
    val num: Int,
    val itemNum: Int,
    val description: String,
    val price: Money?,
    val salesPrice: Money,
    val buyerFee: Money,
    val posIdent: String,
    val bookTime: LocalDateTime,
    val ec: Boolean,
    val cancel: Boolean,
    val cancelId: Long?,
) {
    /**
     * Each adapter converts one Int, Money or LocalDateTime property to and from a Long column
     * value through SQLDelight's ColumnAdapter.
     */
    class Adapter(
        val eventIdAdapter: ColumnAdapter<Int, Long>,
        val numAdapter: ColumnAdapter<Int, Long>,
        val itemNumAdapter: ColumnAdapter<Int, Long>,
        val priceAdapter: ColumnAdapter<Money, Long>,
        val salesPriceAdapter: ColumnAdapter<Money, Long>,
        val buyerFeeAdapter: ColumnAdapter<Money, Long>,
        val bookTimeAdapter: ColumnAdapter<LocalDateTime, Long>,
    )
}
