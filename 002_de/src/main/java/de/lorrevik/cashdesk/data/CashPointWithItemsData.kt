/*
 * Pairs a CashPoint with its list of NumberItem values.
 */
package de.lorrevik.cashdesk.data

import de.lorrevik.cashdesk.CashPoint
import de.lorrevik.cashdesk.NumberItem

data class CashPointWithItemsData(
    val cashPoint: CashPoint,
    val items: List<NumberItem>
)
