/*
 * Groups a cash point with the number items that belong to it.
 */
package de.lorrevik.cashdesk.data

import de.lorrevik.cashdesk.CashPoint
import de.lorrevik.cashdesk.NumberItem

data class CashPointWithItemsData(
    val cashPoint: CashPoint,
    val items: List<NumberItem>
) {
    /**
     * Built from the cash point's name alone; the items play no part.
     */
    val overview: String
        get() = "name: ${cashPoint.cashPointName}"
}
