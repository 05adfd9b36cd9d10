/*
 * Holds one event's revenue summary: counts of sales, cancellations and transactions, plus
 * nullable totals and canceled amounts as Money, cash and EC values.
 */
package de.lorrevik.cashdesk

import de.lorrevik.cashdesk.data.Money
import kotlinx.datetime.LocalDate

data class RevenueData(
    val eventName: String,
    val eventDate: LocalDate,
    val countSales: Long,
    val countCancel: Long,
    val countTransactions: Long,

    val totalSales: Money?,
    val totalBuyerFee: Money?,
    val canceledSales: Money?,
    val canceledBuyerFee: Money?,

    val totalCash: Long?,
    val canceledCash: Long?,

    val totalEC: Long?,
    val canceledEC: Long?,

)
