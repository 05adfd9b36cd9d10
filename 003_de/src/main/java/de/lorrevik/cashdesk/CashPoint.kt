/*
 * Holds one row of an event's cash point settings, and groups the column adapters that convert its
 * Int, LocalDate, Money and LocalDateTime fields to and from the Long or String values stored in
 * the database.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.ColumnAdapter
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime

/**
 * lastJournalExport and the three column labels are nullable, so callers must handle them being
 * absent.
 */
data class CashPoint(
        val eventId: Int,
        val path: String,
        val eventName: String,
        val eventDate: LocalDate,
        val country: String,
        val itemsPerNumber: Int,
        val maxPrice: de.lorrevik.cashdesk.data.Money,
        val closed: Boolean,
        val securityCode: String,
        val cashPointName: String,
        val lastJournalExport: kotlinx.datetime.LocalDateTime?,
        val colorBlock: Int,
        val colorSchema: Int,
        val col1name: String?,
        val col2show: Boolean,
        val col2name: String?,
        val col3show: Boolean,
        val col3name: String?
) {
    /**
     * lastJournalExportAdapter is typed on a non-null LocalDateTime even though the field itself
     * is nullable.
     */
    class Adapter(
            val eventIdAdapter: ColumnAdapter<Int, Long>,
            val eventDateAdapter: ColumnAdapter<LocalDate, String>,
            val itemsPerNumberAdapter: ColumnAdapter<Int, Long>,
            val maxPriceAdapter: ColumnAdapter<de.lorrevik.cashdesk.data.Money, Long>,
            val lastJournalExportAdapter: ColumnAdapter<LocalDateTime, Long>,
            val colorBlockAdapter: ColumnAdapter<Int, Long>,
            val colorSchemaAdapter: ColumnAdapter<Int, Long>
    )
}
