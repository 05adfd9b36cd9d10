/*
 * Holds one event's revenue summary, with counts of sales, cancellations and transactions, plus
 * nullable Money totals and cancelled amounts for cash and EC.
 */
package de.lorrevik.cashdesk

import de.lorrevik.cashdesk.data.Money

import kotlinx.datetime.LocalDate

data class RevenueData (
    val eventName: String,
    val eventDate: LocalDate,
    val countSales: Long,
    val countCancel: Long,
    val countTransactions: Long,
    val totalCash: Money?,
    val canceledCash: Money?,
    val totalEC: Money?,
    val canceledEC: Money?,
)
