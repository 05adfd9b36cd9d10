/*
 * Holds the whole cash desk screen state as one CashDeskStatus snapshot and carries out the
 * actions the UI triggers: opening or loading a cash point, entering or scanning items into a
 * cart, booking it, storno, the journal, revenue and upload screens, and inventory checkout. Each
 * action replaces the snapshot with a copy. Work that needs the repository runs in viewModelScope
 * coroutines, which write their result back into the snapshot and pass failures to errorHandler.
 * init hands an SqlDriver to the repository and restores the saved state, and while cash is null
 * every may… check returns false. Cart changes pass through buildCartEntry or the scan handlers,
 * and calcBuyerFee then spreads buyer fees over the whole cart; checksum and already-sold checks
 * may add a warning afterwards. Platform behaviour such as files, camera, beeps and internet
 * access comes from open methods that subclasses override.
 */
package de.lorrevik.cashdesk.model

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.UriHandler
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cash.sqldelight.db.SqlDriver
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.already_sold
import cashdesk.composeapp.generated.resources.article_number_invalid
import cashdesk.composeapp.generated.resources.article_number_invalid_test
import cashdesk.composeapp.generated.resources.article_number_out_of_range
import cashdesk.composeapp.generated.resources.basket_number_invalid
import cashdesk.composeapp.generated.resources.basket_number_invalid_test
import cashdesk.composeapp.generated.resources.basket_number_not_used
import cashdesk.composeapp.generated.resources.basket_number_not_used_test
import cashdesk.composeapp.generated.resources.book_cart
import cashdesk.composeapp.generated.resources.book_cart_cancelled
import cashdesk.composeapp.generated.resources.cart_info
import cashdesk.composeapp.generated.resources.cart_info_buyer_fee
import cashdesk.composeapp.generated.resources.cash_desk_description
import cashdesk.composeapp.generated.resources.error_invalid_scan_text
import cashdesk.composeapp.generated.resources.error_item_already_sold
import cashdesk.composeapp.generated.resources.error_item_not_found
import cashdesk.composeapp.generated.resources.error_loading_file
import cashdesk.composeapp.generated.resources.error_no_internet_access
import cashdesk.composeapp.generated.resources.event_overview
import cashdesk.composeapp.generated.resources.event_overview_buyer_fee
import cashdesk.composeapp.generated.resources.event_overview_inventory_only
import cashdesk.composeapp.generated.resources.exception
import cashdesk.composeapp.generated.resources.invalid_item_check_sum
import cashdesk.composeapp.generated.resources.invalid_price
import cashdesk.composeapp.generated.resources.invalid_price_maximum
import cashdesk.composeapp.generated.resources.inventory_checked
import cashdesk.composeapp.generated.resources.inventory_info_count
import cashdesk.composeapp.generated.resources.inventory_info_empty
import cashdesk.composeapp.generated.resources.inventory_item_not_found
import cashdesk.composeapp.generated.resources.inventory_out_items
import cashdesk.composeapp.generated.resources.inventory_wrong_basket
import cashdesk.composeapp.generated.resources.item_in_cart
import cashdesk.composeapp.generated.resources.load_information
import cashdesk.composeapp.generated.resources.loading_data
import cashdesk.composeapp.generated.resources.missing_article_number
import cashdesk.composeapp.generated.resources.missing_article_number_test
import cashdesk.composeapp.generated.resources.missing_basket_number
import cashdesk.composeapp.generated.resources.missing_basket_number_test
import cashdesk.composeapp.generated.resources.missing_ident
import cashdesk.composeapp.generated.resources.missing_name
import cashdesk.composeapp.generated.resources.missing_price
import cashdesk.composeapp.generated.resources.missing_security_code
import cashdesk.composeapp.generated.resources.next_customer
import cashdesk.composeapp.generated.resources.open_cash_point_description
import cashdesk.composeapp.generated.resources.save_journal
import cashdesk.composeapp.generated.resources.save_journal_success
import cashdesk.composeapp.generated.resources.storno_booking
import cashdesk.composeapp.generated.resources.storno_booking_done
import cashdesk.composeapp.generated.resources.upload_inventory_status
import cashdesk.composeapp.generated.resources.upload_status
import cashdesk.composeapp.generated.resources.upload_status_empty
import cashdesk.composeapp.generated.resources.uploading_inventory
import cashdesk.composeapp.generated.resources.uploading_journal
import cashdesk.composeapp.generated.resources.version_info
import co.touchlab.kermit.Logger
import de.lorrevik.cashdesk.CashDeskException
import de.lorrevik.cashdesk.CashPoint
import de.lorrevik.cashdesk.FilePosition
import de.lorrevik.cashdesk.InventoryEntry
import de.lorrevik.cashdesk.JournalEntry
import de.lorrevik.cashdesk.LocaleHelper
import de.lorrevik.cashdesk.NumberItem
import de.lorrevik.cashdesk.PermissionType
import de.lorrevik.cashdesk.Repository
import de.lorrevik.cashdesk.RevenueData
import de.lorrevik.cashdesk.calcGivenSuggestions
import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.CashPointWithItemsData
import de.lorrevik.cashdesk.data.InventoryOutData
import de.lorrevik.cashdesk.data.InventorySearchData
import de.lorrevik.cashdesk.data.JournalSearchData
import de.lorrevik.cashdesk.data.LastCustomerData
import de.lorrevik.cashdesk.data.LoginData
import de.lorrevik.cashdesk.data.Message
import de.lorrevik.cashdesk.data.Money
import de.lorrevik.cashdesk.data.ParseNumberData
import de.lorrevik.cashdesk.data.SettingsData
import de.lorrevik.cashdesk.data.UploadInventoryResult
import de.lorrevik.cashdesk.data.UploadResult
import de.lorrevik.cashdesk.exists
import de.lorrevik.cashdesk.format
import de.lorrevik.cashdesk.getPlatform
import de.lorrevik.cashdesk.mkdirs
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.format
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Open so that platform subclasses can override the hooks near the end: file system, camera,
 * beeps, internet check, directories, device name and sharing. Most base versions return null,
 * false or an empty string, or do nothing.
 */
open class CashDeskViewModel : ViewModel() {

    /**
     * Set only by init and never reset in this class; isInitialized exposes it so callers can tell
     * whether init has already run.
     */
    private var initialized: Boolean = false
    /**
     * init passes the SqlDriver to this instance. Every load, booking, upload and inventory call
     * in this class goes through it.
     */
    private val repository = Repository()
    /**
     * Single source of truth for the UI. Every action builds a new CashDeskStatus with copy and
     * assigns it, so Compose readers of state recompose. It starts out showing the cash desk
     * description message.
     */
    private val _state = mutableStateOf(
        CashDeskStatus(
            message = Message(Res.string.cash_desk_description),
        )
    )
    private val logger = Logger.withTag("ViewModel")

    /**
     * Read-only view of _state for the UI. Methods here read it too, and after a suspending call
     * they read it again, so changes made in the meantime are kept.
     */
    val state: State<CashDeskStatus> = _state

    val isInitialized: Boolean
        get() = initialized

    /**
     * Shows the loading text, gives the driver to the repository, then loads settings and the
     * currently open cash point in a coroutine. With no open cash point it shows the login form
     * prefilled with the device name. Otherwise it restores the cash screen with an empty cart and
     * the unsaved journal and inventory flags.
     */
    fun init(driver: SqlDriver) {
        logger.d { "init"}
        _state.value = _state.value.copy(
            loading = Res.string.loading_data,
            message = null)
        repository.setSqlDriver(driver)
        // This is set before the coroutine runs, so isInitialized is true while data is still
        // loading and also after loading fails.
        initialized = true
        viewModelScope.launch {
            try {
                // Saved settings may ask for the camera while the permission is missing. In that
                // case the flag is turned off and written back before the settings reach the
                // state.
                var settings = repository.getSettings()
                if (settings.enableCamera && !hasCameraPermission()) {
                    // if camera permission is needed and is not available, we disable it
                    settings = settings.copy(enableCamera = false)
                    repository.saveSettings(settings)
                }
                // A null result means that no cash point is open on this device.
                val data = repository.getCurrent()
                if ( data == null ) {
                    _state.value = _state.value.copy(
                        loading = null,
                        message = Message(Res.string.open_cash_point_description),
                        login = LoginData(cashRegisterName = getDeviceName()),
                        settings = settings
                    )
                    return@launch
                }
                logger.d { "data=${data.overview}" }
                // Both flags come from the repository, so pending uploads from an earlier run show
                // up again after startup.
                val unsavedJournal = repository.hasUnsavedJournal(data.cashPoint)
                val unsavedInventory = repository.hasUnsavedInventory(data.cashPoint)
                _state.value = _state.value.copy(
                    loading = null,
                    message = getCashMessage(data),
                    settings = settings,
                    cash = CashData(),
                    hasUnsavedJournal = unsavedJournal,
                    hasUnsavedInventory = unsavedInventory,
                    cartEntries = emptyList(),
                    cashPoint = data
                )
            } catch (exc: Exception) {
                errorHandler(exc)
            }
        }
    }

    /**
     * Only one menu can be open at a time: menuExpand holds its name, and the empty string means
     * none.
     */
    fun isMenuExpanded(menu: String) = menu == state.value.menuExpand

    fun expandMenu(menu: String) {
        _state.value = _state.value.copy(menuExpand = menu)
    }

    /**
     * The visible screen is the last element of the navHost stack. navigateBack never removes the
     * last remaining element.
     */
    val currentScreen: Screens
        get() = state.value.navHost.last()

    /**
     * Pushes a screen or, if it is already on the stack, pops back to it, so a screen pushed here
     * appears at most once. Example: with [HOME, INVENTORY, INVENTORY_OUT], navigate(INVENTORY)
     * leaves [HOME, INVENTORY]. Navigating to the screen already on top returns early and does not
     * clear the message.
     */
    fun navigate(screen: Screens) {
        expandMenu("")
        val nav = _state.value.navHost.toMutableList()
        val i = nav.indexOf(screen)
        if ( i >= 0) {
            if ( i+1 == nav.size) return
            while ( nav.size > i+1) nav.removeAt(nav.size-1)
        }
        else
            nav.add(screen)
        _state.value = _state.value.copy(message = null, navHost = nav)
    }

    fun navigateHome() {
        navigate(Screens.HOME)
    }

    /**
     * Also drops revenue and journal data and leaves scan mode, so those screens start from fresh
     * data the next time they load. The root screen is never popped.
     */
    fun navigateBack() {
        expandMenu("")
        clearRevenueAndJournalData()
        val nav = _state.value.navHost.toMutableList()
        if (nav.size > 1) {
            nav.removeAt(nav.size - 1)
            _state.value = _state.value.copy(message = null, navHost = nav)
        }
    }


    /**
     * Inventory features are on only when the setting allows them and the cash point is not
     * inventory-only. With no cash point loaded, the second condition counts as met.
     */
    fun isUseInventory(): Boolean {
        return state.value.settings.useInventory && state.value.cashPoint?.cashPoint?.inventoryOnly != true
    }

    fun isInventoryOnly(): Boolean {
        return state.value.cashPoint?.cashPoint?.inventoryOnly == true
    }

    /**
     * Also clears loading and message, so a loading text disappears even if its coroutine is still
     * running.
     */
    fun clearRevenueAndJournalData() {
        _state.value = _state.value.copy(
            loading = null,
            message = null,
            scanning = false,
            revenue = null,
            journal=null)
    }

    /**
     * The login form exists only while no cash point is open. When login is null, the copy yields
     * null and the input is dropped; the two setters below behave the same way.
     */
    fun setIdentCode(text:String) {
        _state.value=_state.value.copy(login = _state.value.login?.copy(identCode=text))
    }

    fun setCashRegisterName(text:String) {
        _state.value=_state.value.copy(login = _state.value.login?.copy(cashRegisterName=text))
    }

    fun setSecurityCode(text:String) {
        _state.value=_state.value.copy(login = _state.value.login?.copy(securityCode=text))
    }

    /**
     * onLogin and login both lead to the same validation and opening path.
     */
    fun onLogin() {
       openCashPoint()
    }

    fun login() = onLogin()

    fun closeSettings() = navigateBack()

    fun hasCartEntries() = _state.value.cartEntries.isNotEmpty()

    /**
     * Empties the cart and the input fields and forgets recent scan texts, so the same label can
     * be scanned again right away.
     */
    fun clearCart() {
        expandMenu("")
        _state.value = _state.value.copy(
            message = null,
            cash = CashData(),
            cartEntries = emptyList(),
            lastScanTexts = emptyList()
        )
    }

    /**
     * Common failure path for every coroutine here. It clears loading and collapses the open menu
     * so the UI leaves its busy state, then shows a message.
     */
    fun errorHandler(exc: Exception, textKey: StringResource? = null) {
        logger.w(exc) { "error handler"}
        // Any error closes a pending booking (book = false) and the journal's storno dialog.
        val cash = state.value.cash?.copy(book = false)
        val journal = _state.value.journal?.copy(cancelEntry = null)
        // A CashDeskException shows its own user message and leaves exception unchanged. Other
        // exceptions show their text and are stored in exception.
        if (exc is CashDeskException) {
            _state.value = _state.value.copy(
                loading = null,
                message = exc.userMessage,
                menuExpand = "",
                cash = cash,
                journal = journal)
        } else {
            // Exceptions without a message fall back to their toString text.
            val msg = exc.message ?: exc.toString()
            _state.value = _state.value.copy(
                loading = null,
                message = Message(
                    textKey = textKey ?: Res.string.exception,
                    text = msg,
                    typeError = true
                ),
                menuExpand = "",
                cash = cash,
                journal = journal,
                exception = exc)
        }
    }

    /**
     * Returns an empty string for null. With len set, it keeps only the first len characters; for
     * example, len 200 on a 5000-character trace keeps 200.
     */
    fun getStackTrace(exc: Throwable?, len: Int? = null): String {
        exc ?: return ""
        val stackTrace: String = exc.stackTraceToString()
        return if (len != null && stackTrace.length > len) {
            stackTrace.substring(0, len)
        }
        else {
            stackTrace
        }
    }

    /**
     * Formats with the showCurrency setting and writes the currency code CHF as Fr. A null amount
     * prints as the empty string.
     */
    fun formatPrice(price: Money?): String {
        if (price == null) return ""
        return price.format(state.value.settings.showCurrency).replace("CHF", "Fr")
    }

    /**
     * Like formatPrice, but passes false as the second argument of Money.format.
     */
    fun formatPriceMayIgnoreCents(price: Money?): String {
        if (price == null) return ""
        return price.format(state.value.settings.showCurrency, false).replace("CHF", "Fr")
    }

    fun formatAmount(amount: Long): String {
        return getPlatform().formatAmount(amount)
    }

    /**
     * Sum of the sales prices only, without buyer fees, built from internal values. An empty cart
     * gives a zero amount.
     */
    private fun cartTotal(): Money {
        return Money.fromInternalValue(state.value.cartEntries.sumOf { e -> e.salesPrice.internalValue })
    }

    fun formatCartTotal(): String {
        return formatPrice(cartTotal())
    }

    /**
     * Amount to pay: each entry's sales price plus its buyer fee, added as raw internal values
     * into an Int and wrapped into Money once at the end.
     */
    private fun cartToPay(): Money {
        var pay = 0
        state.value.cartEntries.forEach {
            pay += it.salesPrice.internalValue + it.buyerFee.internalValue
        }
        return Money.fromInternalValue(pay)
    }

    /**
     * Recomputes every entry's buyer fee from the cash point percentage. Each fee is
     * salesPrice.getPercent(percent). The sum of prices plus fees is rounded with Money.round and
     * buyerRound, and the difference is spread over the entries with a non-zero sales price. When
     * the percentage is 0 or the cart is empty, the list is returned as it is, so existing
     * buyerFee values are kept.
     */
    private fun calcBuyerFee(entries: List<CartEntryData>): List<CartEntryData> {
        val percent = getBuyerFee()
        if (percent == 0 || entries.isEmpty()) return entries
        var price = Money()
        var count = 0
        val newEntries = mutableListOf<CartEntryData>()
        entries.forEach {
            val fee = it.salesPrice.getPercent(percent)
            price += (it.salesPrice + fee)
            // Zero-priced entries are not counted, so they never receive a share of the rounding
            // difference.
            if (!it.salesPrice.isZero) {
                count++
            }
            val newEntry = it.copy(
                buyerFee = fee
            )
            newEntries.add(newEntry)
        }
        // If every entry is zero-priced, no entry can carry the rounding difference and the fees
        // stand as calculated. This also avoids dividing by zero below.
        if (count == 0)
            return newEntries
        val round = getBuyerRound()
        val rounded = price.round(round)
        val rest = rounded - price
        // spread the rounding difference over all entries with a non-zero price
        var perItem = rest.internalValue / count
        // Integer division truncates toward zero, so the remainder keeps the sign of rest.
        // Example: a rest of 7 internal units over 3 entries gives perItem 2 and missing 1; a rest
        // of -7 gives perItem -2 and missing -1.
        var missing = rest.internalValue - perItem * count
        // Both are zero only when rest is zero, which means the rounded total already equals the
        // sum.
        if (perItem == 0 && missing == 0) return newEntries
        val correctedEntries = mutableListOf<CartEntryData>()
        // Continuing the example, the first non-zero entry gets 2 + 1 = 3 extra units and the
        // other two get 2 each. The prices plus fees then add up exactly to the rounded total.
        newEntries.forEach {
            if (!it.salesPrice.isZero) {
                val newEntry = it.copy(
                    buyerFee = Money.fromInternalValue(it.buyerFee.internalValue + perItem + missing)
                )
                missing = 0 // remainder goes to the first non-zero entry only
                correctedEntries.add(newEntry)
            } else {
                correctedEntries.add(it)
            }
        }
        return correctedEntries
    }

    fun formatCartToPay(): String {
        return formatPrice(cartToPay())
    }

    /**
     * Composable because stringResource must run in composition. It shows the count and the total,
     * and adds the amount to pay only when the total is non-zero and a buyer fee applies.
     */
    @Composable
    fun getCartInfoText(): String {
        val count = state.value.cartEntries.size
        val money = cartTotal()
        val moneyText = formatPrice(money)
        if (!money.isZero && isUsingBuyerFee()) {
            val toPay = formatPrice(cartToPay())
            return stringResource(
                Res.string.cart_info_buyer_fee,
                count,
                moneyText,
                toPay
            )
        }
        return stringResource(Res.string.cart_info, count, moneyText)
    }

    /**
     * Shows the sales price plus buyer fee as one amount. With separateBuyerFee it shows the sales
     * price followed by the fee with a sign. A differing catalog price is put in front in
     * parentheses.
     */
    fun formatJournalPrice(data: JournalEntry, separateBuyerFee: Boolean = false): String {
        var formatted = if (separateBuyerFee) {
            formatPrice(data.salesPrice)
        } else {
            formatPrice(data.salesPrice + data.buyerFee)
        }
        // The comparison uses the absolute sales price, so a negative sales price of the same size
        // as price adds no prefix. A null catalog price never adds one.
        if (data.price != null && data.price != data.salesPrice.abs()) {
            formatted = "(${formatPrice(data.price)}) $formatted"
        }
        // Only non-negative fees get a leading plus; negative ones are appended as formatPrice
        // renders them.
        if (separateBuyerFee && !data.buyerFee.isZero) {
            if (data.buyerFee.isNegative) formatted = "$formatted  ${formatPrice(data.buyerFee)}"
            else formatted = "$formatted  +${formatPrice(data.buyerFee)}"
        }
        return formatted
    }

    /**
     * Shows basket and article number as num/itemNum, for example 12/3.
     */
    fun formatJournalNumbers(data: JournalEntry): String {
        return "${data.num}/${data.itemNum}"
    }

    fun formatInventoryNumbers(data: InventoryEntry): String {
        return "${data.num}/${data.itemNum}"
    }

    fun formatDate(date: LocalDate): String {
        return LocaleHelper.formatDate(date)
    }

    fun formatDateTime(date: LocalDateTime): String {
        return LocaleHelper.formatDateTime(date)
    }

    /**
     * Builds the overview shown after a cash point opens. It counts distinct basket numbers, and
     * items with an article number above 0, over all items. Example: items 1/0, 1/1, 1/2 and 2/1
     * give 2 baskets and 3 articles, because an entry with article number 0 counts only toward its
     * basket.
     */
    private fun getCashMessage(data: CashPointWithItemsData): Message {
        var articleCount = 0
        val basketSet = mutableSetOf<Int>()
        data.items.forEach {
            basketSet.add(it.basketNumber)
            if (it.articleNumber > 0) {
                articleCount++
            }
        }
        val basketCount = basketSet.size
        val eventDate = formatDate(data.cashPoint.eventDate)
        // Inventory-only cash points take precedence. Otherwise a positive buyer fee selects a
        // text that takes the percentage as a fifth parameter.
        return if (data.cashPoint.inventoryOnly) Message(
            Res.string.event_overview_inventory_only, arrayOf(
            data.cashPoint.eventName,
            eventDate,
            basketCount,
            articleCount
        ))
        else if (data.cashPoint.buyerFee > 0) Message(
            Res.string.event_overview_buyer_fee, arrayOf(
            data.cashPoint.eventName,
            eventDate,
            basketCount,
            articleCount,
            data.cashPoint.buyerFee
        ))
        else Message(
            Res.string.event_overview, arrayOf(
            data.cashPoint.eventName,
            eventDate,
            basketCount,
            articleCount
        ))
    }

    /**
     * Needs composition for stringResource; the text comes from the platform versionInfo.
     */
    @Composable
    fun getVersionInfo(): String {
        val pVersion = getPlatform().versionInfo
        return stringResource(resource = Res.string.version_info, pVersion)
    }

    /**
     * The event counts as file based when files are in use, a cash session is active and the cash
     * point has no security code. A cash point with a security code is instead the kind that
     * mayUploadJournal accepts.
     */
    fun isEventFileBased(): Boolean {
        if (!useFiles()) return false
        if (state.value.cash == null) return false
        return _state.value.cashPoint?.cashPoint?.securityCode.isNullOrEmpty()
    }

    /**
     * Rounding step passed to Money.round in calcBuyerFee. It is 0 when cash is null or no cash
     * point is loaded.
     */
    fun getBuyerRound(): Int {
        if (state.value.cash == null) return 0
        return _state.value.cashPoint?.cashPoint?.buyerRound ?: 0
    }

    /**
     * Percentage used by calcBuyerFee. It is 0 while cash is null or no cash point is loaded,
     * which turns buyer fees off entirely.
     */
    fun getBuyerFee(): Int {
        if (state.value.cash == null) return 0
        return _state.value.cashPoint?.cashPoint?.buyerFee ?: 0
    }

    fun isUsingBuyerFee(): Boolean {
        return getBuyerFee() > 0
    }

    /**
     * Uploading needs an active session, an empty cart and a security code on the cash point.
     */
    fun mayUploadJournal(): Boolean {
        if (state.value.cash == null) return false
        if (state.value.cartEntries.isNotEmpty()) return false
        return _state.value.cashPoint?.cashPoint?.securityCode.isNullOrEmpty().not()
    }

    /**
     * The reminder is hidden while a cart is being filled, so it shows only between customers.
     */
    fun indicateUnsavedJournal(): Boolean {
        if (state.value.cash == null) return false
        if (state.value.cartEntries.isNotEmpty()) return false
        return state.value.hasUnsavedJournal
    }

    /**
     * Saving needs either file use on the platform or the journal file setting, plus an active
     * session and an empty cart.
     */
    fun maySaveJournal(): Boolean {
        if (!useFiles() && !state.value.settings.useJournalFile) return false
        if (state.value.cash == null) return false
        if (state.value.cartEntries.isNotEmpty()) return false
        return true
    }

    /**
     * Closing is blocked while bookings are neither uploaded nor saved, and while the cart holds
     * items.
     */
    fun mayCloseCashDesk(): Boolean {
        if (state.value.cash == null) return false
        if (state.value.hasUnsavedJournal) return false
        if (state.value.cartEntries.isNotEmpty()) return false
        return true
    }

    fun mayReloadCashPoint(): Boolean {
        if (state.value.cash == null) return false
        if (state.value.cartEntries.isNotEmpty()) return false
        return true
    }

    /**
     * Reloads the open cash point through the repository and resets the cash input and the cart.
     * It does nothing when no cash point is loaded, and it leaves the unsaved flags as they were.
     */
    fun reloadCashPoint() {
        expandMenu("")
        logger.d { "reloadCashPoint" }
        if (state.value.cashPoint != null) {
            _state.value = _state.value.copy(loading = Res.string.loading_data, message = null)
            viewModelScope.launch {
                try {
                    val r = repository.reloadCashPoint(state.value.cashPoint!!.cashPoint)
                    logger.d { "reloaded data=${r.overview}" }
                    _state.value = _state.value.copy(
                        loading = null,
                        message = getCashMessage(r),
                        cash = CashData(),
                        cartEntries = emptyList(),
                        cashPoint = r,
                    )
                } catch (e: Exception) {
                    errorHandler(e)
                }
            }
        }
    }

    /**
     * Uploads the journal of the current cash point and shows the result.
     */
    fun uploadJournal() {
        expandMenu("")
        logger.d { "uploadJournal" }
        state.value.cashPoint?.let {
            _state.value = _state.value.copy(
                loading = Res.string.uploading_journal,
                message = null,
            )
            viewModelScope.launch {
                try {
                    // On success the journal counts as uploaded. This clears the reminder and
                    // unblocks mayCloseCashDesk.
                    val data = repository.uploadJournal(state.value.cashPoint!!.cashPoint)
                    logger.d { "data=${data.overview}" }
                    val message = getUploadMessage(data)
                    _state.value = _state.value.copy(
                        loading = null,
                        message = message,
                        hasUnsavedJournal = false,
                    )
                } catch (e: Exception) {
                    errorHandler(e)
                }
            }
        }
    }

    /**
     * Saves the journal of this cash day as a json file in the journal directory.
     */
    fun saveJournalAsFile() {
        // getJournalDir returns null in the base class, and saveJournalFile then returns without
        // doing anything.
        expandMenu("")
        val dir = getJournalDir()
        logger.d { "saveJournalAsFile ${dir?.path}" }
        saveJournalFile(dir?.path)
    }

    fun saveJournal() = saveJournalAsFile()

    /**
     * Closes the cash point and returns to the home screen.
     */
    fun closeCashPoint() {
        expandMenu("")
        logger.d { "closeCashPoint" }
        // The state switches to the home screen and the login form only after the repository has
        // closed the cash point. The login form is prefilled with the name of the cash point just
        // closed. On a failure everything stays open and the error is shown.
        state.value.cashPoint?.cashPoint?.let {
            viewModelScope.launch {
                try {
                    repository.closeCashPoint(it)
                    _state.value =
                        _state.value.copy(
                            loading = null,
                            message = null,
                            navHost = listOf(Screens.HOME),
                            login = LoginData(cashRegisterName = state.value.cashPoint!!.cashPoint.cashPointName),
                            cashPoint = null,
                            cash = null,
                            hasUnsavedJournal = false,
                            lastCustomer = null,
                            scanning = false,
                            journal = null,
                            revenue = null,
                        )
                } catch (e: Exception) {
                    errorHandler(e)
                }
            }
        }
    }

    /**
     * Picks the short status text when nothing new was booked, and the detailed one otherwise.
     * Error texts are joined with line breaks, or left empty when there are none.
     */
    private fun getUploadMessage(data: UploadResult): Message {
        val count = data.count
        val total = formatPrice(data.total)
        val countBooked = data.countBooked
        val countExisting = data.countExisting
        val countError = data.countError
        val errorText = data.errorTexts?.joinToString("\n")?:""
        if (countBooked == 0) {
            return Message(
                Res.string.upload_status_empty,
                arrayOf(
                    count, total, countBooked, countExisting, countError,
                    errorText
                )
            )
        } else {
            val countItems = data.countItems
            val duplicateItems = data.duplicateItems
            val sumBooked = formatPrice(data.sumBooked)
            return Message(
                Res.string.upload_status,
                arrayOf(
                    count, total, countBooked, countExisting, countItems,
                    duplicateItems, sumBooked, countError,
                    errorText
                )
            )
        }
    }

    /**
     * Builds the file name from a fixed prefix, the filtered cash point name, the repository's
     * current local date-time (year, month, day, hour, minute and second without separators) and
     * .ubj.json. Example: only "Desk" is kept from "Desk 2!", so names that differ only in digits
     * or punctuation give the same name part.
     */
    fun buildJournalFileName(cashPoint: CashPoint): String {
        // Only ASCII letters of the cash point name go into the file name
        val filteredName = cashPoint.cashPointName.filter { it in 'a'..'z' || it in 'A'..'Z' }
        return "Kassenbuch" + filteredName + LocalDateTime.Format {
            year()
            monthNumber()
            day()
            hour()
            minute()
            second()
        }.format(this.repository.getCurrentLocalDateTime()) + ".ubj.json"
    }

    /**
     * Returns quietly when there is no directory or no loaded cash point. It creates the directory
     * first if needed. Writing, the success message and sharing run in a coroutine, and the
     * unsaved flag is cleared only after the repository has written the file.
     */
    fun saveJournalFile(dirName: String?) {
        if(dirName == null) return
        val cashPoint = state.value.cashPoint?.cashPoint?:return
        val dir = FilePosition(dirName)
        if(!dir.exists())
            dir.mkdirs()
        val file = getFileInDir(dir, buildJournalFileName(cashPoint))
        _state.value = _state.value.copy(loading = Res.string.save_journal, message = null)
        viewModelScope.launch {
            try {
                repository.saveJournalFile(file, cashPoint)
                val message = Message(Res.string.save_journal_success, file.path)
                _state.value = _state.value.copy(loading = null, message = message, hasUnsavedJournal = false)
                // Sharing runs after the state update, so the success message is already visible.
                // A failure while sharing goes to errorHandler in the same way as a write failure.
                shareJournalFile(file)
            } catch (e: Exception) {
                errorHandler(e)
            }
        }
    }

    open fun shareJournalFile(file: FilePosition) {
        // Does nothing by default; subclasses may override
    }

    /**
     * Applies the settings to the state at once, without waiting for the save. If the save fails,
     * errorHandler shows the error but the new settings stay in effect.
     */
    fun storeSettings(settings: SettingsData) {
        viewModelScope.launch {
            try {
                repository.saveSettings(settings)
            } catch (e: Exception) {
                errorHandler(e)
            }
        }
        _state.value = _state.value.copy(message = null, settings = settings)
    }

    /**
     * Opens a cash point from an event file. It works only while the login form is shown and a
     * register name is filled in; a null file changes nothing.
     */
    fun loadFile(file: String?) {
        val login = _state.value.login
        if (login == null) {
            return
        }

        if (file == null) {
            return
        }
        val cashRegisterName = login.cashRegisterName

        if (cashRegisterName.isEmpty()) {
            _state.value = _state.value.copy(
                message = Message(textKey = Res.string.missing_name, typeError = true)
            )
            return
        }

        _state.value =
            _state.value.copy(loading = Res.string.loading_data, message = null)

        viewModelScope.launch {
            try {
                val cashPointItems = repository.loadFile(FilePosition(file), cashRegisterName)

                val cashPoint: CashPoint = cashPointItems.cashPoint
                val unsavedJournal = repository.hasUnsavedJournal(cashPoint)
                // The state is read again after the suspending calls, so changes made meanwhile
                // survive except for the fields reset here, which close the login form and empty
                // the cart.
                _state.value = _state.value.copy(
                    loading = null,
                    message = getCashMessage(cashPointItems),
                    login = null,
                    cash = CashData(),
                    hasUnsavedJournal = unsavedJournal,
                    cartEntries = emptyList(),
                    cashPoint = cashPointItems,
                )
            } catch (e: Exception) {
                errorHandler(e, Res.string.error_loading_file)
            }
        }
    }

    /**
     * Camera permission result: the enableCamera setting follows the answer and is saved through
     * storeSettings.
     */
    fun grantedPermission(type: PermissionType, granted: Boolean) {
        when (type) {
            PermissionType.CAMERA -> {
                val settings: SettingsData = state.value.settings.copy(enableCamera = granted)
                storeSettings(settings)
            }
        }
    }


    /**
     * Shows a message without parameters, as an error by default. buildCartEntry uses it for
     * missing numbers and missing prices.
     */
    private fun setMessage(res: StringResource, typeError: Boolean = true) {
        // Check code and last price of the cash state are cleared so only the new message is shown.
        val cash = _state.value.cash?.copy(
            checkCode = null,
            lastPrice = null,
        )
        _state.value = _state.value.copy(
            loading = null,
            message = Message(textKey = res, params = arrayOf<Any>(), typeError = typeError),
            cash = cash
        )
    }

    /**
     * Also collapses any open menu and drops the check code and last price, as setMessage does.
     */
    fun clearMessage() {
        val cash = _state.value.cash?.copy(
            checkCode = null,
            lastPrice = null,
        )
        _state.value =
            _state.value.copy(loading = null, message = null, menuExpand = "", cash = cash)

    }

    /**
     * Checks the login form in a fixed order and shows the first problem found: ident code,
     * security code, register name, then internet access. Only after these checks pass does it
     * load the cash point from the repository and switch to the cash screen with an empty cart.
     */
    private fun openCashPoint() {
        val login = _state.value.login

        if (login == null || login.identCode.isEmpty()) {
            _state.value =
                _state.value.copy(message = Message(textKey = Res.string.missing_ident, typeError = true))
            return
        }

        if (login.securityCode.isEmpty()) {
            _state.value =
                _state.value.copy(message = Message(textKey = Res.string.missing_security_code, typeError = true))
            return
        }

        if (login.cashRegisterName.isEmpty()) {
            _state.value =
                _state.value.copy(message = Message(textKey = Res.string.missing_name, typeError = true))
            return
        }

        // checkInternetAccess returns false in the base class, so without a platform override
        // opening stops here. File-based cash points come in through loadFile instead.
        if (!checkInternetAccess()) {
            _state.value =
                _state.value.copy(message = Message(textKey = Res.string.error_no_internet_access, typeError = true))
            return
        }

        _state.value =
            _state.value.copy(loading = Res.string.loading_data, message = null)

        viewModelScope.launch {
            try {
                val cashPointItems = repository.openCashPoint(login)

                val cashPoint: CashPoint = cashPointItems.cashPoint
                val unsavedJournal = repository.hasUnsavedJournal(cashPoint)
                val unsavedInventory = repository.hasUnsavedInventory(cashPoint)
                _state.value = _state.value.copy(
                    loading = null,
                    message = getCashMessage(cashPointItems),
                    login = null,
                    cash = CashData(),
                    hasUnsavedJournal = unsavedJournal,
                    hasUnsavedInventory = unsavedInventory,
                    cartEntries = emptyList(),
                    cashPoint = cashPointItems,
                )
            } catch (e: Exception) {
                errorHandler(e)
            }
        }
    }

    // Splits input into basket and article number at the first non-digit; a trailing letter is a checksum.
    fun parseNumber(text: String): ParseNumberData {
        // Empty input is treated as ending in '0', which is not a letter, so nothing is stripped
        // and all results stay 0.
        val lastChar = if (text.isEmpty()) '0' else text.last()
        // A final letter is cut off before the digits are read. If a newline follows the letter,
        // the last character is not a letter, so the letter stays in and is counted as a
        // delimiter.
        val evalText = if (lastChar.isLetter()) text.substring(0, text.length - 1) else text
        var countFirst = 0
        var countSecond = 0
        var countNonDigits = 0
        var basketNumber = 0
        var articleNumber = 0
        var inFirst = true
        var newLine = false
        // Digits before the first non-digit form the basket number, and all later digits form the
        // article number, even across further delimiters. Example: "12-3\n" gives basket 12,
        // article 3, one delimiter and hasNewLine. "1-2-3" gives basket 1, article 23 and two
        // delimiters.
        for (ch in evalText) {
            if (ch.isDigit()) {
                if (inFirst) {
                    countFirst++
                    basketNumber = basketNumber * 10 + (ch.code - '0'.code)
                } else {
                    countSecond++
                    articleNumber = articleNumber * 10 + (ch.code - '0'.code)
                }
            } else {
                // A newline ends parsing and marks the input as complete; any text after it is
                // ignored.
                if (ch == '\n') {
                    newLine = true
                    break
                }
                countNonDigits++
                if (inFirst) inFirst = false
            }
        }
        // The letter is kept as a checksum only for a well-formed code: both numbers present and
        // exactly one delimiter. Example: "12-3K" yields checkSum 'K', while "12K" yields null
        // because its article number is 0.
        val basketNumberCheckSum = if (lastChar.isLetter() && basketNumber > 0 && articleNumber > 0 && countNonDigits == 1) lastChar else null
        return ParseNumberData(
            basketNumber = basketNumber,
            articleNumber = articleNumber,
            checkSum = basketNumberCheckSum,
            hasNewLine = newLine,
            countDelimiter = countNonDigits)
    }

    /**
     * Called on each change of the basket field. It stores the raw text, the parsed basket number
     * and any checksum, and keeps the previous article number unless the text carries one. It also
     * clears the check code and last price. Nothing happens before a cash session is active.
     */
    fun setBasketNumber(basketNumberText: String, focusRequester: Array<FocusRequester>) {
        if (state.value.cash == null) {
            return
        }
        val basketNumberData = parseNumber(basketNumberText)
        var newArticleNr = if (basketNumberData.articleNumber > 0)
            basketNumberData.articleNumber
        else
            state.value.cash!!.articleNr
        // Applies only to digits followed by a newline with no delimiter, for example "12\n".
        if (basketNumberData.hasNewLine && basketNumberData.basketNumber > 0 && basketNumberData.articleNumber == 0 && basketNumberData.countDelimiter == 0) {
            // no article number yet, focus the article number input
            focusRequester[1].requestFocus()
        }
        _state.value = _state.value.copy(
            message = null,
            cash = state.value.cash?.copy(
                basketNumber = basketNumberText,
                basketNr = basketNumberData.basketNumber,
                checkSum = (basketNumberData.checkSum),
                articleNr = newArticleNr,
                checkCode = null,
                lastPrice = null)
        )
        // A complete code such as "12-3\n" goes into the cart at once. The scan beep sounds only
        // if the entry was accepted.
        if (basketNumberData.hasNewLine && basketNumberData.basketNumber > 0 && basketNumberData.articleNumber > 0 && basketNumberData.countDelimiter == 1) {
            // add to cart
            val inserted = addToCart(focusRequester)
            if (inserted && state.value.settings.scanBeep)
                scanBeep()
        }
    }

    /**
     * Reads only the digits of the text and ignores everything else. It stores both the text and
     * the number and clears the check code and last price.
     */
    fun setArticleNumber(articleNumberText: String, focusRequester: Array<FocusRequester>) {
        var num = 0
        var countFirst = 0
        for (ch in articleNumberText) {
            if (ch.isDigit()) {
                num = num * 10 + (ch.code - '0'.code)
                countFirst++
            }
        }
        _state.value = _state.value.copy(
            message = null,
            cash = state.value.cash?.copy(
                articleNumber = articleNumberText,
                articleNr = num,
                checkCode = null,
                lastPrice = null
            )
        )
        // Two digits complete an article number, so the entry is added without Enter. Example:
        // "07" gives 7 and is added, while "7" waits for more input or for onDoneArticleNumber.
        if (num > 0 && countFirst == 2) {
            addToCart(focusRequester)
        }
    }

    /**
     * Validate price format and check maximum price; clears the check code and last sales price of the input.
     */
    fun setPrice(text: String) {
        val p = text.replace(',', '.') // always use . for floating point number
        try {
            // The parsed amount goes through round50 before the maximum check. The stored
            // salesPrice is therefore the rounded value, while price keeps the text as typed.
            val price = Money(p).round50()
            // The cash point's maxPrice applies, or the repository default when no cash point is
            // loaded.
            val maxPrice = _state.value.cashPoint?.cashPoint?.maxPrice ?: repository.DEF_MAX_PRICE
            // A price over the maximum is kept as text but salesPrice is cleared. buildCartEntry
            // then falls back to the catalog price or asks for a price.
            if (price > maxPrice) {
                _state.value = _state.value.copy(
                    cash = state.value.cash?.copy(
                        price = text,
                        salesPrice = null,
                        checkCode = null,
                        lastPrice = null
                    ),
                    message = Message(
                        Res.string.invalid_price_maximum,
                        arrayOf(text,
                        formatPrice(maxPrice)),
                        typeError = true
                    )
                )
            } else {
                _state.value = _state.value.copy(
                    message = null,
                    cash = state.value.cash?.copy(
                        price = text,
                        salesPrice = price,
                        checkCode = null,
                        lastPrice = null
                    )
                )
            }
        } catch (exc: Exception) {
            // Anything thrown by Money or round50 clears salesPrice and reports the text as an
            // invalid price.
            _state.value = _state.value.copy(
                cash = state.value.cash?.copy(
                    price = text,
                    salesPrice = null,
                    checkCode = null,
                    lastPrice = null
                ),
                message = Message(Res.string.invalid_price, text, typeError = true)
            )
        }
    }


    /**
     * Validate basket and article number and add the entry to the cart; beeps on a probable scanner input
     * (basket field filled, article field empty).
     */
    fun onDoneBasketNumber(focusRequester: Array<FocusRequester>) {
        // Nothing happens while no session is active or no basket number has been typed.
        if (state.value.cash == null || state.value.cash!!.basketNr == 0) {
            return
        }
        // Basket numbers have at most three digits. A larger one beeps, resets the input with a
        // fresh CashData and refocuses the basket field, with a message naming the number.
        if (state.value.cash!!.basketNr > 999) {
            errorBeep()
            if (focusRequester.isNotEmpty()) focusRequester[0].requestFocus()
            _state.value = _state.value.copy(
                cash = CashData(),
                message = Message(
                    if (isTest()) Res.string.basket_number_invalid_test else Res.string.basket_number_invalid,
                    arrayOf(state.value.cash!!.basketNr),
                    typeError = true
                )
            )
            return
        }
        if (state.value.cash!!.articleNr == 0) {
            // jump to article number input
            focusRequester[1].requestFocus()
            return
        }
        // Article numbers have at most two digits; a larger one is handled like an oversized
        // basket number.
        if (state.value.cash!!.articleNr > 99) {
            errorBeep()
            if (focusRequester.isNotEmpty()) focusRequester[0].requestFocus()
            _state.value = _state.value.copy(
                cash = CashData(),
                message = Message(
                    if (isTest()) Res.string.article_number_invalid_test else Res.string.article_number_invalid,
                    arrayOf(state.value.cash!!.articleNr),
                    typeError = true
                )
            )
            return
        }
        val mightBeAScan = state.value.cash!!.basketNumber.isNotEmpty() && state.value.cash!!.articleNumber.isEmpty()
        if (addToCart(focusRequester) && mightBeAScan && state.value.settings.scanBeep) {
            scanBeep()
        }
    }

    /**
     * Add the entry to the cart, or jump to the basket field if the basket number is missing.
     */
    fun onDoneArticleNumber(focusRequester: Array<FocusRequester>) {
        // Enter in the article field adds the entry unless the basket number is still missing. An
        // empty article field does nothing.
        if (state.value.cash == null || state.value.cash!!.articleNr == 0) {
            return
        }
        if (state.value.cash!!.basketNr == 0) {
            // jump to basket number input
            focusRequester[0].requestFocus()
            return
        }
        addToCart(focusRequester)
    }

    /**
     * Advance from price to cart; jumps back to basket or article field if those are empty.
     */
    fun onDonePrice(focusRequester: Array<FocusRequester>) {
        // Enter in the price field checks the basket number, then the article number, and moves
        // the focus to the first one that is missing.
        if (state.value.cash == null) {
            return
        }
        if (state.value.cash!!.basketNr == 0) {
            // jump to basket number input
            focusRequester[0].requestFocus()
            return
        }
        if (state.value.cash!!.articleNr == 0) {
            // jump to article number input
            focusRequester[1].requestFocus()
            return
        }
        addToCart(focusRequester)
    }

    /**
     * Validate and append the current entry to the cart, then reset input fields.
     * Returns true on success, false if there is no input or the entry could not be built.
     */
    fun addToCart(focusRequester: Array<FocusRequester>): Boolean {
        // Reads the scanned checksum, then builds and validates the entry and puts it last in the
        // cart. It recomputes all buyer fees and resets the input with check code, color code and
        // last price. Finally it starts the checksum and already-sold checks. Focus requester
        // index 0 is the basket field, 1 the article field and 2 the price field.
        if (state.value.cash == null) {
            return false
        }
        // Read before the input is replaced by a fresh CashData below, which would lose it.
        val checkSum = state.value.cash?.checkSum
        val entry = buildCartEntry(focusRequester) ?: return false
        // Focus returns to the basket field for the next item.
        focusRequester[0].requestFocus()
        // Both codes come only from the basket and article number. An empty code or color 0 means
        // the setting is off.
        val checkCode = if (state.value.settings.showCode) calcCheckCode(entry.basketNumber, entry.articleNumber) else ""
        val colorCode = if (state.value.settings.showColor) calcColorCode(entry.basketNumber, entry.articleNumber) else 0
        val entryLst = _state.value.cartEntries.toMutableList()
        // A repeated basket/article pair replaces the earlier entry instead of adding a second
        // one, so an item is in the cart at most once.
        val alreadyInCart = state.value.cartEntries.firstOrNull {
            it.basketNumber == entry.basketNumber && it.articleNumber == entry.articleNumber
        }
        if (alreadyInCart != null) {
            // move item to end of list
            entryLst.remove(alreadyInCart)
        }
        entryLst.add(entry)
        // The cash input is reset in the same step, so the next keystroke starts a new entry.
        // showLastCustomer follows the hideLastCustomer setting.
        _state.value =
            _state.value.copy(
                message = Message(
                    Res.string.item_in_cart, arrayOf(
                    entry.basketNumber,
                    entry.articleNumber,
                    entry.text
                )),
                cartEntries = calcBuyerFee(entryLst),
                cash = CashData(
                    checkCode = checkCode,
                    colorCode = colorCode,
                    lastPrice = entry.salesPrice,
                    showLastCustomer = showLastCustomerAlways()
                )
            )
        // Both checks run after the entry is in the cart and may replace the message with a
        // warning. The already-sold check finishes later in a coroutine.
        checkCheckSum(entry, checkSum)
        checkAlreadySold(entry)
        return true
    }

    /**
     * Check asynchronously whether the item was already sold; replaces the cart entry with a marked copy if so.
     */
    private fun checkAlreadySold(entry: CartEntryData) {
        // The date-time returned by the repository goes into the hint. A null result means the
        // item was not sold before, and nothing changes.
        viewModelScope.launch {
            try {
                val alreadySold = repository.findAlreadySold(entry)
                if (alreadySold != null) {
                    val entryLst = _state.value.cartEntries.toMutableList()
                    // warn about item that was already sold
                    val warningEntry = entry.copy(
                        hint = Message(
                            Res.string.already_sold,
                            formatDateTime(alreadySold)
                        )
                        )
                    // The entry is matched by equality with the one that was added; one removed,
                    // replaced or booked meanwhile is not put back.
                    if (entryLst.remove(entry)) entryLst.add(warningEntry)
                    warningBeep()
                    val item = formatCartEntry(entry)
                    _state.value =
                        _state.value.copy(
                            message = Message(Res.string.already_sold, item, typeError = true),
                            cartEntries = calcBuyerFee(entryLst)
                        )
                }
            } catch (exc: Exception) {
                errorHandler(exc)
            }
        }
    }

    /**
     * Format a cart entry as "basketNr/articleNr text" for display.
     */
    private fun formatCartEntry(entry: CartEntryData) =
        "${entry.basketNumber}/${entry.articleNumber} ${entry.text}"

    /**
     * Warn via message if the scanned check sum does not match the calculated one.
     */
    private fun checkCheckSum(entry: CartEntryData, code: Char?) {
        // A null code means the input had no checksum letter, so nothing is checked. A mismatch
        // only warns; the entry stays in the cart.
        if (code == null) {
            return
        }
        if (code.isLetter()) {
            val calcCheckSum = calcCheckSum(entry)
            if (code != calcCheckSum) {
                warningBeep()
                _state.value =
                    _state.value.copy(
                        message = Message(
                            Res.string.invalid_item_check_sum,
                            entry.text,
                            typeError = true
                        )
                    )
            }
        }
    }

    /**
     * Calculate check sum letter from entry name and price hash.
     */
    private fun calcCheckSum(entry: CartEntryData): Char {
        // 52 letters, upper case first. The result index is the hash modulo 52.
        val letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
        // hash = sum of characters from 'A' to 'z':
        var hash = 0
        // Codes from 'A' to 'z' are summed, which also includes the six signs between 'Z' and 'a'.
        // Digits, spaces and all other characters are skipped.
        entry.text.forEach {
            val v = it.code
            if (v in 'A'.code..'z'.code) {
                hash += v
            }
        }
        // With a catalog price, the hash becomes 7 * hash + internalValue / 50. Example: text "Ab"
        // gives 65 + 98 = 163. Without a price, 163 % 52 = 7 picks 'H'. With internal value 200,
        // the hash is 1145, and 1145 % 52 = 1 picks 'B'.
        entry.price?.let {
            hash = 7 * hash + it.internalValue / 50
        }
        return letters[hash % letters.length]
    }

    /**
     * The last customer display stays visible unless the settings hide it.
     */
    private fun showLastCustomerAlways() = !_state.value.settings.hideLastCustomer

    /** True if the current cash point path indicates a test deployment. */
    private fun isTest(): Boolean {
        // A cash point path of "test", in any letter case, selects the _test variants of the error
        // messages in this class.
        val path = state.value.cashPoint?.cashPoint?.path?.lowercase()
        return path == "test"
    }

    /** True if the test cash point uses the internal security code. */
    fun isIntern(): Boolean {
        // Requires both the test path and one fixed security code. With no cash point loaded, both
        // values are null and the result is false.
        val path = state.value.cashPoint?.cashPoint?.path?.lowercase()
        val code = state.value.cashPoint?.cashPoint?.securityCode
        return path == "test" && code == "<intern-security-code>"
    }

    /**
     * Turns the typed basket, article and price into a cart entry, or returns null after beeping,
     * focusing the problem field and showing a message. The checks run in order: basket missing,
     * basket outside 1..999, article missing, article outside 1..99, then the catalog lookup. A
     * missing number keeps the other input, while an out-of-range number resets all input with a
     * fresh CashData.
     */
    private fun buildCartEntry(focusRequester: Array<FocusRequester>): CartEntryData? {
        with(state.value) {
            val currentCash: CashData = cash ?: return null
            val cashPoint = cashPoint ?: return null
            val event = cashPoint.cashPoint
            val basketNr = currentCash.basketNr
            val articleNr = currentCash.articleNr
            var articleText = " - "
            var price: Money? = null
            when {
                basketNr == 0 -> {
                    errorBeep()
                    if (focusRequester.isNotEmpty()) {
                        focusRequester[0].requestFocus()
                    }
                    setMessage(
                        if (isTest()) {
                            Res.string.missing_basket_number_test
                        } else {
                            Res.string.missing_basket_number
                        }
                    )
                    return null
                }

                basketNr < 0 || basketNr > 999 -> {
                    errorBeep()
                    if (focusRequester.isNotEmpty()) {
                        focusRequester[0].requestFocus()
                    }
                    _state.value = _state.value.copy(
                        message = Message(
                            if (isTest()) {
                                Res.string.basket_number_invalid_test
                            } else {
                                Res.string.basket_number_invalid
                            }, arrayOf(basketNr), true
                        ),
                        cash = CashData()
                    )
                    return null
                }

                articleNr == 0 -> {
                    errorBeep()
                    if (focusRequester.size > 1) {
                        focusRequester[1].requestFocus()
                    }
                    setMessage(
                        if (isTest()) {
                            Res.string.missing_article_number_test
                        } else {
                            Res.string.missing_article_number
                        }
                    )
                    return null
                }

                articleNr < 0 || articleNr > 99 -> {
                    errorBeep()
                    if (focusRequester.size > 1) {
                        focusRequester[1].requestFocus()
                    }
                    _state.value = _state.value.copy(
                        message = Message(
                            if (isTest()) {
                                Res.string.article_number_invalid_test
                            } else {
                                Res.string.article_number_invalid
                            }, arrayOf(articleNr), true
                        ),
                        cash = CashData()
                    )
                    return null
                }

                else -> {
                    // Inside these scopes, items, eventId and itemsPerNumber resolve against the
                    // event and the loaded cash point data.
                    with(event) {
                        with(cashPoint) {
                            var entry = items.find { e ->
                                e.basketNumber == basketNr &&
                                        e.articleNumber == articleNr
                            }

                            // A known item supplies its text, with the color appended in
                            // parentheses and the size after it, and its catalog price.
                            if (entry != null) {
                                articleText = entry.text
                                if (!entry.color.isNullOrEmpty()) articleText += " (${entry.color})"
                                if (!entry.size.isNullOrEmpty()) articleText += " ${entry.size}"
                                price = entry.price
                            } else {

                                // An unknown article in an occupied basket is still accepted while
                                // its number is within itemsPerNumber. It gets the text " - " and
                                // no catalog price, so a typed price is required.
                                entry = items.find { e -> e.basketNumber == basketNr }

                                when {
                                    entry == null -> { // maybe not used == not occupied
                                        errorBeep()
                                        if (focusRequester.isNotEmpty()) {
                                            focusRequester[0].requestFocus()
                                        }
                                        _state.value = _state.value.copy(
                                            message = Message(
                                                if (isTest()) {
                                                    Res.string.basket_number_not_used_test
                                                } else {
                                                    Res.string.basket_number_not_used
                                                }, arrayOf(basketNr), true
                                            ),
                                            cash = CashData()
                                        )
                                        return null
                                    }

                                    // Out of range for this event: the basket number is kept, so
                                    // only the article has to be typed again.
                                    articleNr > itemsPerNumber -> {
                                        errorBeep()
                                        if (focusRequester.size > 1) {
                                            focusRequester[1].requestFocus()
                                        }
                                        _state.value = _state.value.copy(
                                            message = Message(
                                                Res.string.article_number_out_of_range,
                                                arrayOf(articleNr, itemsPerNumber),
                                                true
                                            ),
                                            cash = CashData(
                                                showLastCustomer = showLastCustomerAlways(),
                                                basketNumber = currentCash.basketNumber,
                                                basketNr = basketNr
                                            )
                                        )
                                        return null
                                    }
                                }
                            }

                            // A typed price wins over the catalog price. With neither, the focus
                            // goes to the price field and null is returned.
                            val salesPrice = currentCash.salesPrice
                                ?: price
                                    ?: return run {
                                        errorBeep()
                                        if (focusRequester.size > 2) {
                                            focusRequester[2].requestFocus()
                                        }
                                        setMessage(Res.string.missing_price)
                                        null
                                    }

                            // price keeps the catalog price, which may be null, next to the sales
                            // price actually charged. The buyer fee starts at zero until
                            // calcBuyerFee fills it in.
                            return CartEntryData(
                                eventId = eventId,
                                basketNumber = basketNr,
                                articleNumber = articleNr,
                                text = articleText,
                                price = price,
                                salesPrice = salesPrice,
                                Money(),
                                null
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * A letter from 7 * (basket + article) modulo 26. Example: basket 12 and article 3 give 105 %
     * 26 = 1, which is 'B'.
     */
    private fun calcCheckCode(basketNr: Int, articleNr: Int): String {
        val characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        return ((basketNr * 7) + (articleNr * 7)).let { x ->
            characters[x % characters.length]
        }.toString()
    }

    /**
     * Picks one of ten colors for each block of colorBlock consecutive basket numbers; the article
     * number plays no part. A colorBlock of 0 or less turns colors off by returning 0.
     */
    private fun calcColorCode(basketNr: Int, @Suppress("UNUSED_PARAMETER") articleNr: Int): Int {
        val cp = state.value.cashPoint ?: return 0
        with(cp) {
            with(cp.cashPoint) {
                if (colorBlock <= 0) return 0

              // Schemas 1 and 2 reorder the same ten values, and any other schema uses the third
              // order.
              val colors =
                when (colorSchema) {
                  1 -> {
                    arrayOf(
                      0x0000ff, 0xff7f7f, 0x00ff00, 0xffff00, 0xff7f00, 0xff00ff,
                      0xff0000, 0x00ffff, 0x7fff7f, 0x7f00ff
                    )
                  }

                  2 -> {
                    arrayOf(
                      0x00ffff, 0xff00ff, 0xffff00, 0xff0000, 0x00ff00, 0x0000ff,
                      0xff7f7f, 0xff7f00, 0x7f00ff, 0x7fff7f
                    )
                  }

                  else -> {
                    arrayOf(
                      0xff0000, 0x00ff00, 0x0000ff, 0xffff00, 0x00ffff, 0xff00ff,
                      0xff7f7f, 0xff7f00, 0x7f00ff, 0x7fff7f
                    )
                  }
                }

              // Example: colorBlock 100 and basket 257 give index 2, the third color of the
              // schema. The modulo wraps around after ten blocks.
              val i = (basketNr / colorBlock) % 10
              return colors[i]
            }
        }
    }

    /**
     * First step of booking: it asks for confirmation by setting book in a fresh CashData, which
     * replaces the cash input. With no cash point or an empty cart, nothing happens.
     */
    fun startBookCart() {
        if (state.value.cashPoint != null && state.value.cartEntries.isNotEmpty()) {
            _state.value = _state.value.copy(
                message = Message(Res.string.book_cart),
                cash = CashData(book = true, showLastCustomer = false)
            )
        }
    }

    /**
     * Leaves booking mode but keeps the cart and the rest of the cash input, including the given
     * amount.
     */
    fun cancelBooking(focusRequester: FocusRequester?) {
        focusRequester?.requestFocus()

        val currentCash = state.value.cash
        if (currentCash != null) {
            _state.value = _state.value.copy(
                message = Message(Res.string.book_cart_cancelled),
                cash = currentCash.copy(
                    book = false,
                    showLastCustomer = showLastCustomerAlways(), // cart is NOT deleted
                )
            )
        }
    }

    /**
     * Books the cart through the repository and passes ec on; onDoneGiven passes false. On success
     * the cart empties, the journal is marked unsaved, and revenue and journal data are dropped so
     * they reload. The last customer summary is shown before any direct upload.
     */
    fun bookCart(focusRequester: FocusRequester?, ec: Boolean) {
        focusRequester?.requestFocus()

        // Count, amount to pay and change are taken before the launch, because the success update
        // empties the cart and the cash input they come from.
        val lastCount = state.value.cartEntries.count()
        val lastToPay = cartToPay()
        val lastBack = state.value.cash?.back
        val message = Message(Res.string.next_customer)
        // A copy of the entries is booked, so changes to the cart while the coroutine runs do not
        // change what is written.
        val entries = state.value.cartEntries.toList()
        // With nothing to book, the call still finishes the customer: the cart empties and the
        // last amount is shown.
        if( state.value.cashPoint == null || entries.isEmpty() ) {
            _state.value = _state.value.copy(
                cartEntries = emptyList(),
                message = message,
                cash = CashData(lastPrice = lastToPay),
            )
            return
        }

        val cashPoint =  state.value.cashPoint!!
        with( cashPoint) {
            val event = cashPoint.cashPoint
            // The backup file is worked out before the coroutine starts, from the event loaded at
            // that moment.
            val backup = getBackupFile()
            viewModelScope.launch {
                try {
                    val journal =
                        repository.bookCart(event, entries, ec, backup)
                    logger.d { "journal entries=${journal.size}" }
                  // Signalisiere Erfolg
                    _state.value = _state.value.copy(
                        message = message,
                        cartEntries = emptyList(),
                        hasUnsavedJournal = true,
                        revenue = null,
                        journal = null,
                        cash = CashData(showLastCustomer = true),
                        lastCustomer = LastCustomerData(
                            lastCount,
                            lastToPay,
                            lastBack
                        )
                    )
                    // Only the journal entries returned by this booking are passed on, and
                    // directUpload decides whether to send them.
                    directUpload(event, journal)
                } catch (e: Exception) {
                    errorHandler(e)
                }
            }
        }
    }


    fun suggestGiven() = calcGivenSuggestions(cartToPay(), 3)

  /**
   * Computes the change as given minus the amount to pay, so a negative back means too little was
   * given.
   */
  fun setGiven(text: String) {
      with(_state.value) {
        cash?.let { currentCash ->
          try {
            val p = text.replace(',', '.')
            val given = Money(p)
            val back = given - cartToPay()
            _state.value = copy(
              cash = currentCash.copy(given = text, back = back)
            )
          } catch (_: Exception) {
            // The text stays as typed (empty, or not yet a number) and no change is shown.
            _state.value = copy(cash = currentCash.copy(given = text, back = null))
          }
        }
      }
    }

    fun onDoneGiven(focusRequester: FocusRequester?) {
        bookCart(focusRequester, ec = false)
    }

    /**
     * First step of removing an entry; removeFromCart acts only while removeEntry is set.
     */
    fun startRemoveFromCart(entry: CartEntryData) {
      with(_state.value) {
        cash?.let { currentCash ->
          _state.value = copy(
            cash = currentCash.copy(
              removeEntry = entry
            )
          )
        }
      }
    }

    /**
     * Removes the entry passed in, recomputes buyer fees for the rest, and resets the input and
     * recent scans. Returns false when no removal was started.
     */
    fun removeFromCart(entry: CartEntryData, focusRequester: FocusRequester?): Boolean {
        if (_state.value.cash?.removeEntry != null) {
            focusRequester?.requestFocus()
            val entries = _state.value.cartEntries.toMutableList()
            // Removal is by equality, so an entry no longer in the cart leaves the cart unchanged.
            entries.remove(entry)
            _state.value = _state.value.copy(
                message = null,
                cash = CashData(),
                cartEntries = calcBuyerFee(entries),
                lastScanTexts = emptyList()
            )
            return true
        }
        return false
    }

    /**
     * Only clears removeEntry; the rest of the cash input stays as it is.
     */
    fun cancelRemoveFromCart(focusRequester: FocusRequester?) {
        _state.value.cash?.let { cash ->
            focusRequester?.requestFocus()
            _state.value = _state.value.copy(message = null, cash = cash.copy(removeEntry = null))
        }
    }

    /**
     * While loading, it shows a placeholder with event name, date and zero counts, or keeps the
     * previous figures. The repository result replaces them and also ends scan mode.
     */
    fun loadRevenueData() {
        clearMessage()
        _state.value.cashPoint?.cashPoint?.let { cashPoint ->
            logger.d { "loadRevenueData" }
            val revenue = _state.value.revenue ?: RevenueData(
                cashPoint.eventName,
                cashPoint.eventDate,
                0L,
                0L,
                0L,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
            )
            _state.value =
                _state.value.copy(loading = Res.string.load_information, message = null, revenue = revenue)
            viewModelScope.launch {
                try {
                    val data = repository.getRevenueData(cashPoint)
                    logger.d { "data=${data.countTransactions}" }
                    _state.value = _state.value.copy(loading = null, scanning = false, revenue = data)
                } catch (e: Exception) {
                    errorHandler(e)
                }
            }
        }
    }

    /**
     * Reuses the current search filters if journal data is open, so a reload keeps what was typed.
     * The result replaces the item list and closes any storno dialog.
     */
    fun loadJournalData() {
        clearMessage()
        _state.value.cashPoint?.cashPoint?.let { cashPoint ->
            logger.d { "loadJournalData" }
            val journal = _state.value.journal ?: JournalSearchData()
            _state.value =
                _state.value.copy(loading = Res.string.load_information, message = null, journal = journal)
            viewModelScope.launch {
                try {
                    val data = repository.readJournalData(cashPoint, journal)
                    logger.d { "data=${data.size}" }
                    _state.value = _state.value.copy(
                        loading = null,
                        scanning = false,
                        journal = journal.copy(
                            items = data,
                            cancelEntry = null
                        )
                    )
                } catch (e: Exception) {
                    errorHandler(e)
                }
            }
        }
    }

    /**
     * Changes only the filters, and loadJournalData fetches the list again. Without open journal
     * data, the input is dropped; the two setters below behave the same way.
     */
    fun setJournalSearchBasketNumber(text: String) {
        _state.value.journal?.let { journal ->
            _state.value = _state.value.copy(message = null, journal = journal.copy(basketNumber = text))
        }
    }

    fun setJournalSearchArticleNumber(text: String) {
        _state.value.journal?.let { journal ->
            _state.value = _state.value.copy(message = null, journal = journal.copy(articleNumber = text))
        }
    }

    fun setJournalSearchText(text: String) {
        _state.value.journal?.let { journal ->
            _state.value = _state.value.copy(message = null, journal = journal.copy(text = text))
        }
    }

    /**
     * Same pattern for the inventory filters, which loadInventoryData applies.
     */
    fun setInventorySearchBasketNumber(text: String) {
        _state.value.inventory?.let { inventory ->
            _state.value = _state.value.copy(message = null, inventory = inventory.copy(basketNumber = text))
        }
    }

    fun setInventorySearchArticleNumber(text: String) {
        _state.value.inventory?.let { inventory ->
            _state.value = _state.value.copy(message = null, inventory = inventory.copy(articleNumber = text))
        }
    }

    fun setInventorySearchText(text: String) {
        _state.value.inventory?.let { inventory ->
            _state.value = _state.value.copy(message = null, inventory = inventory.copy(text = text))
        }
    }

    /**
     * Entries that are a storno themselves, or already reversed, cannot be reversed again;
     * choosing one closes the dialog instead.
     */
    fun startStornoJournal(entry: JournalEntry) {
        _state.value.journal?.let { journal ->
            if (!entry.cancel && entry.cancelId == null) {
                _state.value = _state.value.copy(message = null, journal = journal.copy(cancelEntry = entry))
            } else {
                _state.value = _state.value.copy(message = null, journal = journal.copy(cancelEntry = null))
            }
        }
    }

    fun cancelStornoJournal() {
        _state.value.journal?.let { journal ->
            _state.value = _state.value.copy(message = null, journal = journal.copy(cancelEntry = null))
        }
    }

    /**
     * Reverses a journal entry. It first marks the journal unsaved and closes the dialog. It then
     * writes the storno with a backup, reloads the list with the same filters and drops the
     * revenue figures. New storno entries go to directUpload.
     */
    fun doStornoJournal(journalEntry: JournalEntry) {
        val cashPoint = _state.value.cashPoint?.cashPoint ?: return
        val currentJournalData = state.value.journal ?: return
        _state.value = _state.value.copy(
            hasUnsavedJournal = true,
            loading = Res.string.storno_booking,
            message = null,
            journal = currentJournalData.copy(cancelEntry = null)
        )
        viewModelScope.launch {
            try {
                logger.d { "doStornoJournal="+formatJournalNumbers(journalEntry) }
                val stornoItems = repository.stornoJournalEntry(journalEntry, getBackupFile())
                val journalData = repository.readJournalData(cashPoint, currentJournalData)
                logger.d { "data="+journalData.size }
                _state.value = _state.value.copy(
                    loading = null,
                    scanning = false,
                    revenue = null,
                    journal = currentJournalData.copy(items = journalData, cancelEntry = null),
                    message = Message(Res.string.storno_booking_done)
                )
                directUpload(cashPoint, stornoItems)
            } catch (e: Exception) {
                errorHandler(e)
            }
        }
    }

    /**
     * Sends the entries just written through repository.uploadBooking, but only when the cash
     * point has a security code and the directUpload setting is on. Failed attempts are counted in
     * directUploadErrors, and a success resets the count. At three failures in a row, direct
     * upload is switched off in the state; this method does not save that setting.
     */
    fun directUpload(cashPoint: CashPoint, entries: List<JournalEntry>) {
        if (entries.isEmpty()) return
        if (cashPoint.securityCode.isEmpty()) return
        if (!_state.value.settings.directUpload) return
        viewModelScope.launch {
            // The counter is read when the coroutine starts. With three or more failures recorded,
            // the attempt is skipped.
            var errors = _state.value.directUploadErrors
            try {
                if (errors>=3) return@launch
                val rs = repository.uploadBooking(cashPoint, entries)
                if (rs) {
                    errors = 0
                } else {
                    errors = errors +1
                }
                _state.value = _state.value.copy(directUploadErrors = errors)
                if (errors>=3) {
                    _state.value = _state.value.copy(settings = _state.value.settings.copy(directUpload = false))
                }
            } catch (e: Throwable) {
                // Any Throwable, not only Exception, counts as one more failure. Errors here never
                // reach errorHandler, so no message is shown.
                errors = errors +1
                _state.value = _state.value.copy(directUploadErrors = errors)
                if (errors>=3) {
                    _state.value = _state.value.copy(settings = _state.value.settings.copy(directUpload = false))
                }
            }
        }
    }

    /**
     * Starts camera scanning only when the settings enable it and the platform reports a camera.
     * The recent-scan memory is cleared, so every label counts as new.
     */
    fun startScan() {
        if (state.value.settings.enableCamera && hasCamera()) {
            _state.value = _state.value.copy(menuExpand = "", scanning = true, lastScanTexts = listOf())
        }
    }

    /**
     * check if this scanText has been already processed
     */
    fun isLastScanned(scanText: String) =
        state.value.lastScanTexts.contains(scanText)

    /**
     * Returns a new list of at most three texts, dropping the oldest; the caller stores it.
     * Example: [a, b, c] plus d gives [b, c, d], and a text already in the list returns the list
     * unchanged.
     */
    fun addLastScanned(scanText: String): List<String> {
        if (state.value.lastScanTexts.contains(scanText)) return state.value.lastScanTexts
        return state.value.lastScanTexts.toMutableList().apply {
            if (size > 2) this.removeAt(0)
            this.add(scanText)
        }
    }

    /**
     * Handles one camera result. It is ignored outside scan mode, without a session, while a
     * booking or removal awaits confirmation, or when the same text was among the last three. A
     * valid basket-article code is looked up among the cash point items and goes to the
     * inventory-out handler on that screen, and to the cart otherwise.
     */
    fun handleScanResult(scanText: String) {
        if (!state.value.scanning) return
        if (state.value.cash == null) return
        if (state.value.cash!!.book) return  // we are currently booking
        if (state.value.cash!!.removeEntry != null) return  // we are currently confirm a deletion
        if (isLastScanned(scanText)) return

        // The text is remembered before it is validated, so an unknown or unreadable label is
        // reported once rather than on every repeat.
        val lastScanned = addLastScanned(scanText)

        // A trailing letter is a checksum and is kept as lastChar for handleScanCashResult. An
        // empty text falls back to '0'.
        val lastChar = scanText.lastOrNull() ?: '0'
        val withoutCheckCode = if (lastChar.isLetter()) {
            scanText.substring(0, scanText.length - 1)
        } else {
            scanText
        }
        // extract numbers

        var basket = 0
        var article = 0
        var isBasket = true
        var invalid = 0

        // Same split as parseNumber, but without newline handling. Example: "12-3K" gives basket
        // 12, article 3 and one invalid character.
        withoutCheckCode.forEach { c ->
            if (c.isDigit()) {
                if (isBasket)
                    basket = basket * 10 + (c - '0')
                else
                    article = article * 10 + (c - '0')
            } else {
                invalid++
                if (isBasket == true) {
                    isBasket = false
                }
            }
        }
        // basket and article number are ok, so search in list
        if (basket > 0 && article > 0 && invalid==1) {
            state.value.cash ?: return
            val cashPoint = state.value.cashPoint ?: return
            // Only items present in the loaded cash point data are accepted; unlike manual entry,
            // there is no fallback for unknown articles.
            val item = cashPoint.items.firstOrNull {
                it.basketNumber == basket && it.articleNumber == article
            }
            if (item != null) {
                if (currentScreen == Screens.INVENTORY_OUT) {
                    handleScanInventoryOutResult(item, lastScanned)
                } else {
                    handleScanCashResult(item, lastChar, lastScanned)
                }
            } else {
                // An unknown item resets the cash input and keeps the recent scans, so the same
                // label is not reported again.
                errorBeep()
                _state.value = _state.value.copy(
                    cash = CashData(),
                    message = Message(Res.string.error_item_not_found, params = arrayOf(
                        basket,
                        article
                    ), typeError = true),
                    lastScanTexts = lastScanned
                )
            }
        } else {
            // Anything other than exactly one delimiter with both numbers above 0 is reported as
            // invalid, shown without the checksum letter.
            errorBeep()
            _state.value = _state.value.copy(
                cash = CashData(),
                message = Message(Res.string.error_invalid_scan_text, withoutCheckCode, true),
                lastScanTexts = lastScanned
            )
            return
        }
    }

    /**
     * reports a scan text that could not be processed
     */
    fun handleScanIssue(text: String) {
        // Reports a scanner text as invalid, at most once while it is among the last three texts.
        if (!state.value.scanning) return
        if (isLastScanned(text)) return
        errorBeep()
        _state.value = _state.value.copy(
            cash = CashData(),
            message = Message(Res.string.error_invalid_scan_text, text, true),
            lastScanTexts = addLastScanned(text)
        )
    }

    /**
     * add selected scan text to the current cart
     */
    fun handleScanCashResult(item: NumberItem, lastChar: Char, lastScanned: List<String>) {
        // Adds a scanned item at its catalog price, which is also used as the sales price; a typed
        // price plays no part. Like addToCart, it replaces an earlier entry for the same item,
        // recomputes buyer fees, and then runs the checksum and already-sold checks.
        val cashPoint = state.value.cashPoint!!.cashPoint
        val text = buildString {
            append(item.text)
            if (!item.color.isNullOrEmpty()) append(" (").append(item.color).append(")")
            if (!item.size.isNullOrEmpty()) append(" ").append(item.size)
        }
        val cartEntry = CartEntryData(
            eventId = cashPoint.eventId,
            basketNumber = item.basketNumber,
            articleNumber = item.articleNumber,
            text = text,
            price = item.price,
            salesPrice = item.price,
            buyerFee = Money(),
            null,
        )
        val cart = _state.value.cartEntries.toMutableList()
        state.value.cartEntries.firstOrNull {
            it.basketNumber == cartEntry.basketNumber && it.articleNumber == cartEntry.articleNumber
        }?.let {
            cart.remove(it)
        }
        cart.add(cartEntry)
        val msg = Message(Res.string.item_in_cart, arrayOf(cartEntry.basketNumber, cartEntry.articleNumber, cartEntry.text))
        val emptyCash = CashData(lastPrice = cartEntry.salesPrice, showLastCustomer = showLastCustomerAlways())
        // The beep sounds before the state update and does not depend on any later warning.
        if (state.value.settings.scanBeep)
            scanBeep()
        _state.value = _state.value.copy(
            cash = emptyCash,
            cartEntries = calcBuyerFee(cart),
            lastScanTexts = lastScanned,
            message = msg
        )
        if (lastChar.isLetter()) {
            checkCheckSum(cartEntry, lastChar)
        }
        checkAlreadySold(cartEntry)
    }

    /**
     * Checks out a scanned item during inventory. It is ignored until a basket has been started
     * and rejected when the item belongs to another basket; otherwise it goes to
     * handleInventoryOut.
     */
    fun handleScanInventoryOutResult(item: NumberItem, lastScanned: List<String>) {
        val inventoryOut = _state.value.inventoryOut
        if (inventoryOut == null) {
            return
        }
        if (!inventoryOut.inventoryActive) {
            return
        }
        if (item.basketNumber != inventoryOut.basketNr) {
            errorBeep()
            _state.value =
                _state.value.copy(
                    message = Message(
                        Res.string.inventory_wrong_basket,
                        arrayOf(item.basketNumber,
                        item.articleNumber),
                        typeError = true
                    ),
                    lastScanTexts = lastScanned,
                    inventoryOut = inventoryOut.copy(number = "")
                )
            return
        }
        // The scan is remembered before handleInventoryOut runs, so a rejected sold item is not
        // reported again.
        _state.value = _state.value.copy(lastScanTexts = lastScanned)
        if (handleInventoryOut(item, null)) {
            if (state.value.settings.scanBeep) scanBeep()
        }
    }

    /**
     * Leaving scan mode also resets the cash input and the recent scans.
     */
    fun stopScanning() {
        _state.value = _state.value.copy(
            message = null,
            cash = CashData(),
            scanning = false,
            lastScanTexts = emptyList()
        )
    }

    /** Backup file in the storage directory, named after the loaded event if there is one. */
    fun getBackupFile(): FilePosition {
        // With no storage directory, the file name stands on its own.
        val directory = getStorageDir()
        val event = state.value.cashPoint?.cashPoint
        // The name joins the event path with the event date in ISO basic form, so each event and
        // day gets its own backup. Without an event, a fixed name is used.
        val path = if (event != null) event.path + event.eventDate.format(LocalDate.Formats.ISO_BASIC) + ".jbak" else "backup.jbak"
        return getFileInDir(directory, path)
    }

    /**
     * Joins directory and file name, adding a slash unless the directory already ends in a slash
     * or backslash. Example: "data" and "x.jbak" give "data/x.jbak". Without a directory, the file
     * name is used as it is.
     */
    open fun getFileInDir(dir: FilePosition?, file: String): FilePosition {
        return if (dir == null)
            FilePosition(file)
        else
            FilePosition(dir.path.let { if (!it.endsWith("/") && !it.endsWith("\\")) "$it/" else it } + file)
    }

    /**
     * Null in the base class, so getFileInDir then uses bare file names.
     */
    open fun getStorageDir() : FilePosition? {
        return null
    }

    /**
     * Null in the base class, which makes saveJournalAsFile do nothing.
     */
    open fun getJournalDir() : FilePosition? {
        return null
    }

    /**
     * Column labels come from the cash point, with a fixed default label when none is loaded or
     * the name is empty; the two getters below work the same way.
     */
    fun getCol1Name(): String {
        return state.value.cashPoint?.cashPoint?.col1name?.ifEmpty { "Farbe" } ?: "Farbe"
    }

    fun getCol2Name(): String {
        return state.value.cashPoint?.cashPoint?.col2name?.ifEmpty { "Größe" } ?: "Größe"
    }

    fun getCol3Name(): String {
        return state.value.cashPoint?.cashPoint?.col3name?.ifEmpty { "Vollständig" } ?: "Vollständig"
    }

    /**
     * Prefills the register name on the login form. It is empty in the base class, which leaves
     * the field to the user.
     */
    open fun getDeviceName(): String {
        return ""
    }

    /**
     * Opens a fixed manual address through the caller's UriHandler.
     */
    fun showManual(uriHandler: UriHandler) {
        showUrl("https://www.cashdesk-app.example/deploy/HandbuchKasse.pdf", uriHandler)
    }

    fun showUrl(url: String, uriHandler: UriHandler) {
        uriHandler.openUri(url)
    }


    /**
     * Used by isEventFileBased and maySaveJournal, and defaults to useFileSystem.
     */
    open fun useFiles(): Boolean {
        return useFileSystem()
    }

    // true on platforms with direct filesystem access
    open fun useFileSystem(): Boolean = false

    // true if camera permission is already granted
    open fun hasCameraPermission(): Boolean = false

    open fun checkInternetAccess() : Boolean {
        return false;
    }

    /**
     * Sound hooks: errorBeep for rejected input and scans, warningBeep for checksum and
     * already-sold warnings, scanBeep for accepted scans. All are silent in the base class.
     */
    open fun errorBeep() {}

    open fun warningBeep() {}

    open fun scanBeep() {}

    // true on platforms with a camera
    open fun hasCamera(): Boolean = false

    // false on platforms where the on-screen input field is not needed
    open fun useSoftwareKeyboard(): Boolean = true

    // Shows the software keyboard only when it is forced in the settings; otherwise hides it.
    open fun showSoftwareKeyboard(keyboard: SoftwareKeyboardController?, show: Boolean) {
        if (keyboard != null) {
            if (show) {
                if (_state.value.settings.forceKeyboard) keyboard.show()
            } else {
                keyboard.hide()
            }
        }
    }

    // InventoryOut is opened only when we have cash data and the cart is empty
    fun mayOpenInventoryOut(): Boolean {
        // Inventory checkout needs an active session, an empty cart and a different current
        // screen; mayOpenInventoryList below applies the same rules.
        if (currentScreen == Screens.INVENTORY_OUT) {
            return false
        }
        if (state.value.cash == null) {
            return false
        }
        if (state.value.cartEntries.isNotEmpty()) {
            return false
        }
        return true
    }

    // InventoryList is opened only when we have cash data and the cart is empty
    fun mayOpenInventoryList(): Boolean {
        if (currentScreen == Screens.INVENTORY) {
            return false
        }
        if (state.value.cash == null) {
            return false
        }
        if (state.value.cartEntries.isNotEmpty()) {
            return false
        }
        return true
    }

    /*
     * Setup for the InventoryOutPage
     */

    fun openInventoryOut() {
        // Starts the checkout with a fresh InventoryOutData, in the basket phase, and then shows
        // its screen.
        _state.value = _state.value.copy(
            message = null,
            inventoryOut = InventoryOutData(),
        )
        navigate(Screens.INVENTORY_OUT)
    }

    /**
     * One input field serves both phases. Before a basket is started it shows the basket text, and
     * afterwards the article code text.
     */
    val inventoryOutNumberText: String
        get() {
        val inventoryOut = _state.value.inventoryOut ?: InventoryOutData()
        return if (inventoryOut.inventoryActive) {
            inventoryOut.number
        }
        else {
            inventoryOut.basketNumber
        }
    }

    fun changedInventoryOutNumberText(text: String, focusRequester: FocusRequester) {
        val inventoryOut = _state.value.inventoryOut ?: InventoryOutData()
        if (inventoryOut.inventoryActive) {
            setInventoryOutNumber(text, focusRequester)
        }
        else {
            setInventoryOutBasketNumber(text, focusRequester)
        }
    }

    /**
     * Enter either starts the basket or checks out the typed code, depending on the phase.
     */
    fun doneInventoryOutNumberText(focusRequester: FocusRequester) {
        val inventoryOut = _state.value.inventoryOut ?: InventoryOutData()
        if (inventoryOut.inventoryActive) {
            doneInventoryOutNumber(focusRequester)
        }
        else {
            startInventoryOut(focusRequester)
        }
    }

    /**
     * Stores the typed text and, once it holds a number, the basket number. A newline reduces the
     * text to the digits and starts the checkout; a code that also held an article number beeps
     * when the start succeeds. Example: "15-3\n" stores basket 15 with text "15" and starts.
     */
    fun setInventoryOutBasketNumber(text: String, focusRequester: FocusRequester) {
        val inventoryOut = _state.value.inventoryOut ?: InventoryOutData()
        _state.value = _state.value.copy(
            message = null,
            inventoryOut = inventoryOut.copy( basketNumber = text),
        )
        val result = parseNumber(text)
        val number = result.basketNumber
        if (number > 0) {
            _state.value = _state.value.copy(
                inventoryOut = inventoryOut.copy( basketNumber = text, basketNr = number),
            )
        }
        if (result.basketNumber > 0 && result.hasNewLine) {
            _state.value = _state.value.copy(
                inventoryOut = inventoryOut.copy( basketNr = number, basketNumber = number.toString()), // removes the newline
            )
            // start when enter was pressed
            if (startInventoryOut(focusRequester)) {
                if (result.articleNumber > 0) {
                    // beep when the scanned code also held an article number
                    if (state.value.settings.scanBeep) scanBeep()
                }
            }
        }
    }

    /**
     * Checks the basket (present, below 1000, occupied in this event) and resets the phase on
     * failure. On success it loads the entries already checked out in a coroutine and lists the
     * basket's articles that are unsold and not yet checked out. Returns true once loading has
     * started, before it finishes.
     */
    fun startInventoryOut(focusRequester: FocusRequester): Boolean {
        val inventoryOut = _state.value.inventoryOut
        if (inventoryOut == null) {
            return false
        }
        // No number resets to an empty checkout and refocuses the field, without a message.
        if (inventoryOut.basketNr == 0) {
            focusRequester.requestFocus()
            _state.value = _state.value.copy(
                message = null,
                inventoryOut = InventoryOutData(),
            )
            return false
        }

        val cashPoint = state.value.cashPoint!!
        val allItems = cashPoint.items

        val basketNr = inventoryOut.basketNr
        if (basketNr < 0 || basketNr >= 1000) {
            errorBeep()
            focusRequester.requestFocus()
            _state.value =
                _state.value.copy(
                    message = Message(
                        if (isTest())
                            Res.string.basket_number_invalid_test
                        else
                            Res.string.basket_number_invalid,
                        arrayOf(inventoryOut.basketNr),
                        typeError = true
                    ),
                    inventoryOut = InventoryOutData(),
                )
            return false
        }

        val basket = allItems.find { it.basketNumber == inventoryOut.basketNr }
        if (basket == null) {
            errorBeep()
            focusRequester.requestFocus()
            _state.value =
                _state.value.copy(
                    message = Message(
                        if (isTest())
                            Res.string.basket_number_not_used_test
                        else
                            Res.string.basket_number_not_used,
                        arrayOf(inventoryOut.basketNr),
                        typeError = true),
                    inventoryOut = InventoryOutData(),
                )
            return false
        }

        val event = _state.value.cashPoint?.cashPoint
        if (event == null) return false

        _state.value =
            _state.value.copy(
                loading = Res.string.load_information,
                message = null,
            )

        viewModelScope.launch {
            try {
                // The entries already checked out for this basket come from the repository and are
                // matched by basket and article number.
                val outItems = repository.readInventoryOutData(event.eventId, inventoryOut.basketNr)
                // unsold articles of the basket that are not yet checked out
                val items = allItems.filter {
                    (it.basketNumber == inventoryOut.basketNr &&
                            it.articleNumber > 0 &&
                            it.soldPrice == null &&
                            outItems.none { f -> f.num == it.basketNumber && f.itemNum == it.articleNumber })
                }
                _state.value = _state.value.copy(
                    loading = null,
                    message = Message(Res.string.inventory_out_items, arrayOf(items.size), typeError = false),
                    inventoryOut = inventoryOut.copy(
                        inventoryActive = true,
                        itemList = items,
                        inventoryEntries = outItems
                    ),
                )
            } catch (e: Exception) {
                errorHandler(e)
            }
        }

        return true
    }

    /**
     * Active only after the basket has started. A complete code with one delimiter and a newline
     * is processed at once; anything else waits for Enter.
     */
    fun setInventoryOutNumber(text: String, focusRequester: FocusRequester) {
        if (_state.value.inventoryOut?.inventoryActive != true) return
        _state.value = _state.value.copy(
            message = null,
            inventoryOut = _state.value.inventoryOut?.copy(number = text)
        )
        val parseResult = parseNumber(text)
        if (parseResult.hasNewLine && parseResult.basketNumber > 0 && parseResult.articleNumber > 0
            && parseResult.countDelimiter == 1
        ) {
            handleInventoryOutNumber(parseResult, focusRequester)
        }
    }

    /**
     * Enter processes whatever is in the field, even without a newline.
     */
    fun doneInventoryOutNumber(focusRequester: FocusRequester) {
        if (_state.value.inventoryOut?.inventoryActive != true) return
        val parseResult = parseNumber(_state.value.inventoryOut?.number ?: "")
        handleInventoryOutNumber(parseResult, focusRequester)
    }

    /**
     * Rejects input in order: no basket number (silently), no article number, a different basket,
     * an item not in the cash point data. Each rejection after the first beeps, refocuses and
     * clears the field. A found item goes to handleInventoryOut, and the beep follows only for
     * input ending in a newline.
     */
    fun handleInventoryOutNumber(parseResult: ParseNumberData, focusRequester: FocusRequester) {
        if (_state.value.inventoryOut?.inventoryActive != true) return
        val basketNr = parseResult.basketNumber
        if (basketNr == 0)  return
        val articleNr = parseResult.articleNumber
        if (articleNr == 0)  {
            errorBeep()
            focusRequester.requestFocus()
            _state.value = _state.value.copy(
                message = Message(
                    if (isTest()) { Res.string.article_number_invalid_test }else{
                        Res.string.article_number_invalid }, arrayOf(articleNr), true),
                inventoryOut = _state.value.inventoryOut?.copy(number = "")
            )
            return
        }
        if (basketNr != _state.value.inventoryOut?.basketNr) {
            errorBeep()
            focusRequester.requestFocus()
            _state.value = _state.value.copy(
                message = Message(Res.string.inventory_wrong_basket, arrayOf(basketNr, articleNr), true),
                inventoryOut = _state.value.inventoryOut?.copy(number = "")
            )
            return
        }
        val item = state.value.cashPoint!!.items.filter {
            it.basketNumber == basketNr && it.articleNumber == articleNr
        }.getOrNull(0)
        if (item == null) {
            errorBeep()
            focusRequester.requestFocus()
            // Article numbers beyond two digits get the invalid-number text; numbers in range are
            // reported as not found.
            if (articleNr !in 0..99) {
                _state.value = _state.value.copy(
                    message = Message(
                        if (isTest()) {
                            Res.string.article_number_invalid_test
                        } else {
                            Res.string.article_number_invalid
                        },
                        arrayOf(articleNr),
                        true
                    ),
                    inventoryOut = _state.value.inventoryOut?.copy(number = "")
                )
            } else {
                _state.value = _state.value.copy(
                    message = Message(Res.string.inventory_item_not_found, arrayOf(basketNr, articleNr), true),
                    inventoryOut = _state.value.inventoryOut?.copy(number = "")
                )
            }
            return
        }
        if(handleInventoryOut(item, focusRequester)){
            if (parseResult.hasNewLine) {
                if (state.value.settings.scanBeep) {
                    scanBeep()
                }
            }
        }
    }

    /**
     * Records one item as checked out, and refuses sold items with a message. The repository
     * insert runs in a coroutine, and its result is built from the inventoryOut captured on entry:
     * the new entry is added and the item is removed from the open list. Returns true once the
     * insert has been launched, and false when nothing was started.
     */
    fun handleInventoryOut(
        item: NumberItem,
        focusRequester: FocusRequester?,
    ): Boolean {
        val inventoryOut = _state.value.inventoryOut ?: return false
        if (!inventoryOut.inventoryActive) return false
        focusRequester?.requestFocus()
        // A sold item cannot be checked out, and no beep sounds here.
        if (item.soldPrice != null) {
            _state.value = _state.value.copy(
                message = Message(
                    Res.string.error_item_already_sold,
                    arrayOf(item.basketNumber, item.articleNumber),
                    true
                ),
                inventoryOut = inventoryOut.copy(number = "")
            )
            return false
        }
        state.value.cashPoint?.cashPoint?.let { cashPoint ->
            viewModelScope.launch {
                try {
                    val inventoryOutEntry =
                        repository.insertInventory(cashPoint, true, item)
                    val inventoryOutItems = inventoryOut.inventoryEntries.toMutableList()
                    inventoryOutItems.add(inventoryOutEntry)
                    // Removal matches by equality with the item from the cash point data, the same
                    // list that itemList was filtered from.
                    val inventoryOutArticles = inventoryOut.itemList.toMutableList()
                    inventoryOutArticles.remove(item)
                    _state.value = _state.value.copy(
                        // clears the loading text
                        null,
                        message = Message(
                            Res.string.inventory_checked,
                            arrayOf(item.basketNumber, item.articleNumber),
                            false
                        ),
                        hasUnsavedInventory = true,
                        inventoryOut = inventoryOut.copy(
                            number = "",
                            inventoryEntries = inventoryOutItems,
                            itemList = inventoryOutArticles
                        )
                    )
                } catch (e: Exception) {
                    errorHandler(e)
                }
            }
            return true
        }
        return false
    }

    /**
     * Ends the current basket and returns to the basket phase.
     */
    fun doneInventoryOutBasket(focusRequester: FocusRequester) {
        _state.value = _state.value.copy(
            message = null,
            inventoryOut = InventoryOutData()
        )
        focusRequester.requestFocus()
    }

    /**
     * Composable text for the checkout: the open count for the basket, or the empty-basket text
     * once everything is checked out. It is empty outside the article phase.
     */
    val inventoryOutInfoText: String
        @Composable get() {
        if (_state.value.inventoryOut?.inventoryActive != true) return ""
        val cnt = _state.value.inventoryOut?.itemList?.count() ?: 0
        if (cnt > 0) {
            return stringResource(
                Res.string.inventory_info_count,
                _state.value.inventoryOut?.basketNr ?: "",
                cnt
            )
        } else {
            return stringResource(
                Res.string.inventory_info_empty,
                _state.value.inventoryOut?.basketNr ?: ""
            )
        }
    }

    /**
     * Leaves the checkout completely and returns to the home screen.
     */
    fun finishInventoryOut() {
        _state.value = _state.value.copy(
            message = null,
            inventoryOut = null
        )
        navigateHome()
    }

    /**
     * Works like loadJournalData for inventory entries: it keeps the current filters, shows the
     * loading text, then replaces the list and closes any storno dialog.
     */
    fun loadInventoryData() {
        clearMessage()
        _state.value.cashPoint?.cashPoint?.let {
            logger.d {
                "loadInventoryData"
            }
            val inventoryData = _state.value.inventory ?: InventorySearchData()
            _state.value = _state.value.copy(
                // shows the loading text until the data has arrived
                Res.string.load_information,
                message = null,
                inventory = inventoryData
            )
            viewModelScope.launch {
                try {
                    val data = repository.readInventoryData(
                        it, inventoryData
                    )
                    logger.d {  "data=${data.size}" }
                    _state.value = _state.value.copy(
                        // clears the loading text
                        null,
                        inventory = inventoryData.copy(
                            list = data,
                            cancelEntry = null
                        )
                    )
                } catch (e: Exception) {
                    errorHandler(e)
                }
            }
        }
    }

    /**
     * Unlike the journal storno, any inventory entry can be chosen.
     */
    fun startStornoInventory(entry: InventoryEntry) {
        _state.value.inventory?.let { inventorySearch ->
            _state.value = _state.value.copy(
                message = null,
                inventory = inventorySearch.copy(cancelEntry = entry)
            )
        }
    }

    fun cancelStornoInventory() {
        _state.value.inventory?.let { inventorySearch ->
            _state.value = _state.value.copy(
                message = null,
                inventory = inventorySearch.copy(cancelEntry = null)
            )
        }
    }

    /**
     * Removes an inventory entry through the repository and reloads the list with the same
     * filters. The inventory is marked unsaved only after that succeeds.
     */
    fun doStornoInventory(inventoryEntry: InventoryEntry) {
        val cashPoint = _state.value.cashPoint ?: return
        val cashPointData = cashPoint.cashPoint ?: return
        val inventory = state.value.inventory ?: return
        _state.value = _state.value.copy(
            loading = Res.string.storno_booking,
            message = null,
            inventory = inventory.copy(cancelEntry = null)
        )
        viewModelScope.launch {
            try {
                logger.d { "doRemoveInventory=${formatInventoryNumbers(inventoryEntry)}" }
                repository.stornoInventoryEntry(inventoryEntry)
                val data = repository.readInventoryData(cashPointData, inventory)
                logger.d { "data=${data.size}" }
                _state.value = _state.value.copy(
                    loading = null,
                    message = Message(textKey = Res.string.storno_booking_done, typeError = false),
                    hasUnsavedInventory = true,
                    inventory = inventory.copy(list = data, cancelEntry = null)
                )
            } catch (e: Exception) {
                errorHandler(e)
            }
        }
    }

    /**
     * Inventory upload needs an active session and a non-empty security code. Unlike the journal
     * upload, a filled cart does not block it.
     */
    fun mayUploadInventory() = state.value.cash != null && _state.value.cashPoint?.cashPoint?.securityCode?.isNotEmpty() == true

    fun indicateUnsavedInventory() = state.value.cash != null && state.value.hasUnsavedInventory

    /**
     * Sends the inventory through the repository and clears the unsaved flag on success; a failure
     * leaves it set.
     */
    fun uploadInventory() {
        expandMenu("")
        logger.d("uploadInventory")
        state.value.cashPoint?.let {
            _state.value = _state.value.copy(
                loading = Res.string.uploading_inventory,
                message = null,
            )
            viewModelScope.launch {
                try {
                    val cashPointWithItemsData = state.value.cashPoint!!
                    val data = repository.uploadInventory(cashPointWithItemsData.cashPoint)
                    logger.d { "data=${data.overview}" }

                    val message = getUploadInventoryMessage(data)

                    _state.value = _state.value.copy(
                        loading = null,
                        message = message,
                        hasUnsavedInventory = false,
                    )
                } catch (e: Exception) {
                    errorHandler(e)
                }
            }
        }
    }

    /**
     * Puts the counts and error texts of the upload into one message, with the error texts joined
     * by line breaks.
     */
    private fun getUploadInventoryMessage(data: UploadInventoryResult): Message {
        return Message(
            textKey = Res.string.upload_inventory_status,
            params = arrayOf(
                data.count,
                data.countError,
                data.errorTexts?.joinToString("\n") ?: "",
            )
        )
    }
}
