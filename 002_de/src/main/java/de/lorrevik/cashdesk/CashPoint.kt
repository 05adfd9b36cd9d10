/*
 * Holds one cash point's event data and settings as a single row. The nested Adapter groups the
 * column adapters SQLDelight uses to map the stored Long and String values to Int, LocalDate,
 * BigDecimal and LocalDateTime.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.ColumnAdapter
import java.math.BigDecimal
import java.time.LocalDate
import java.time.LocalDateTime

data class CashPoint(
    val eventId: Int,
    val path: String,
    val eventName: String,
    val eventDate: LocalDate,
    val country: String,
    val itemsPerNumber: Int,
    val maxPrice: BigDecimal,
    val closed: Boolean,
    val securityCode: String,
    val cashPointName: String,
    val lastJournalExport: LocalDateTime?,
) {
    /**
     * The price needs a ColumnAdapter<BigDecimal, Long>, which BigDecimalColumnAdapter provides by
     * storing cents; both Int columns can use IntColumnAdapter.
     */
    class Adapter(
        val eventIdAdapter: ColumnAdapter<Int, Long>,
        val eventDateAdapter: ColumnAdapter<LocalDate, String>,
        val itemsPerNumberAdapter: ColumnAdapter<Int, Long>,
        val maxPriceAdapter: ColumnAdapter<BigDecimal, Long>,
        val lastJournalExportAdapter: ColumnAdapter<LocalDateTime, Long>
    )
}
