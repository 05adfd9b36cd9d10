/*
 * Holds one row of an event's revenue figures: counts of sales, cancellations and transactions,
 * and cash and EC totals.
 */
package de.lorrevik.cashdesk

import java.math.BigDecimal
import java.time.LocalDate

data class RevenueData(
    val eventName: String,
    val eventDate: LocalDate,
    val countSales: Long,
    val countCancel: Long,
    val countTransactions: Long,
    val totalCash: BigDecimal?,
    val canceledCash: BigDecimal?,
    val totalEC: BigDecimal?,
    val canceledEC: BigDecimal?
)
