/*
 * Holds the whole cash register screen state as one immutable value in which every field has a
 * default, so CashRegisterStatus() gives a starting state and updates go through the data-class
 * copy().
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

/**
 * Nullable fields default to null and non-null ones to an empty string or list, false, zero or a
 * fresh SettingsData.
 */
data class CashRegisterStatus(
    val loading: String? = null,
    val message: Message? = null,
    val menuExpand: String ="",
    val navHost: List<String> = listOf("home"),
    val login: LoginData? = null,
    val settings : SettingsData = SettingsData(),
    val cash : CashData? = null,
    val lastCustomer : LastCustomerData? = null,
    val hasUnsavedJournal : Boolean = false,
    val directUploadErrors : Int = 0,
    val cartEntries: List<CartEntryData> = listOf(),
    val cashPoint: CashPointWithItemsData? = null,
    val scanning : Boolean = false,
    val saveJournalChooser : Boolean = false,
    val lastScanText : String = "",
    val revenue : RevenueData? = null,
    val journal : JournalSearchData? = null,
    val exception: Throwable? = null,
)
