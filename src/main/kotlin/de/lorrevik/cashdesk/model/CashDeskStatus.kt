/*
 * Holds the whole cash desk state as one immutable value. Every field has a default, so
 * CashDeskStatus() with no arguments is a complete starting state, and a change is made with
 * copy() naming only the fields to alter.
 */
package de.lorrevik.cashdesk.model

import de.lorrevik.cashdesk.RevenueData
import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.CashPointWithItemsData
import de.lorrevik.cashdesk.data.InventoryOutData
import de.lorrevik.cashdesk.data.InventorySearchData
import de.lorrevik.cashdesk.data.JournalSearchData
import de.lorrevik.cashdesk.data.LastCustomerData
import de.lorrevik.cashdesk.data.LoginData
import de.lorrevik.cashdesk.data.Message
import de.lorrevik.cashdesk.data.SettingsData
import org.jetbrains.compose.resources.StringResource

/**
 * As a data class, equality and hashCode cover every field, so two states are equal only if all of
 * them match. Nullable fields such as loading, login, cash and journal stay null when absent,
 * navHost starts as a list holding only HOME, and directUploadErrors starts at zero.
 */
data class CashDeskStatus(
    val loading: StringResource? = null,
    val message: Message? = null,
    val menuExpand: String = "",
    val navHost: List<Screens> = listOf(Screens.HOME),
    val login: LoginData? = null,
    val settings: SettingsData = SettingsData(),
    val cash: CashData? = null,
    val lastCustomer: LastCustomerData? = null,
    val hasUnsavedJournal: Boolean = false,
    val hasUnsavedInventory: Boolean = false,
    val directUploadErrors: Int = 0,
    val cartEntries: List<CartEntryData> = listOf(),
    val cashPoint: CashPointWithItemsData? = null,
    val scanning: Boolean = false,
    val lastScanTexts: List<String> = listOf(),
    val revenue: RevenueData? = null,
    val journal: JournalSearchData? = null,
    val inventoryOut: InventoryOutData? = null,
    val inventory: InventorySearchData? = null,
    val exception: Throwable? = null
)
