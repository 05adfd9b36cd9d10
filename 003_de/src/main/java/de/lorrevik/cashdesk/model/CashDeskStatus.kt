/*
 * Holds one immutable snapshot of the cash desk state; every field has a default, so
 * CashDeskStatus() gives the starting state and copy() derives each next one.
 */
package de.lorrevik.cashdesk.model

import de.lorrevik.cashdesk.RevenueData
import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.CashPointWithItemsData
import de.lorrevik.cashdesk.data.JournalSearchData
import de.lorrevik.cashdesk.data.LastCustomerData
import de.lorrevik.cashdesk.data.LoginData
import de.lorrevik.cashdesk.data.Message
import de.lorrevik.cashdesk.data.SettingsData

import org.jetbrains.compose.resources.StringResource

/**
 * navHost starts as a one-element list holding HOME, directUploadErrors starts at zero, and the
 * nullable fields such as login, cash and revenue stay null until a copy sets them.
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
    val directUploadErrors: Int = 0,
    val cartEntries: List<CartEntryData> = emptyList(),
    val cashPoint: CashPointWithItemsData? = null,
    val scanning: Boolean = false,
    val lastScanTexts: List<String> = emptyList(),
    val revenue: RevenueData? = null,
    val journal: JournalSearchData? = null,
    val exception: Throwable? = null,
)
