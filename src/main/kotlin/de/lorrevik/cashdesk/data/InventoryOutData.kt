/*
 * Holds inventory-out state as one immutable value: basket identifiers, an entered number, an
 * active flag and two item lists.
 */
package de.lorrevik.cashdesk.data

import de.lorrevik.cashdesk.InventoryEntry
import de.lorrevik.cashdesk.NumberItem

/**
 * Every field has a default, so an empty instance needs no arguments.
 */
data class InventoryOutData(
    val basketNumber: String = "",
    val basketNr: Int = 0,
    val number: String = "",
    val inventoryActive: Boolean = false,
    val inventoryEntries: List<InventoryEntry> = emptyList(),
    val itemList: List<NumberItem> = emptyList()
)
