/*
 * Carries inventory search fields and results; list and out default to null, so they can stay
 * unset, distinct from empty or false.
 */
package de.lorrevik.cashdesk.data

import de.lorrevik.cashdesk.InventoryEntry

 data class InventorySearchData(
    val list: List<InventoryEntry>? = null,
    val out: Boolean? = null,
    val basketNumber: String = "",
    val articleNumber: String = "",
    val text: String = "",
    val cancelEntry: InventoryEntry? = null
 )
