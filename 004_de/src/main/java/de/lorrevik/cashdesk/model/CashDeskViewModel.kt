/*
 * Holds the whole cash desk screen state in one Compose state value and changes it in response to
 * UI events. Each method builds a new CashDeskStatus with copy() and assigns it to _state, and the
 * UI reads it through state. The flow starts in init, which loads settings and any open cash
 * point. A cash point is then opened by login or from a file, and the cart is filled from typed or
 * scanned basket and article numbers. After that the cart is booked, and the journal can be
 * uploaded, saved, listed, reversed by storno, and the cash point closed. Repository work runs in
 * viewModelScope coroutines, and most of their failures go to errorHandler. Platform behaviour
 * such as files, camera, beeps, network access and the device name comes from open methods, and
 * the defaults here report none of it.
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
import cashdesk.composeapp.generated.resources.*
import co.touchlab.kermit.Logger
import de.lorrevik.cashdesk.CashDeskException
import de.lorrevik.cashdesk.CashPoint
import de.lorrevik.cashdesk.FilePosition
import de.lorrevik.cashdesk.JournalEntry
import de.lorrevik.cashdesk.LocaleHelper
import de.lorrevik.cashdesk.PermissionType
import de.lorrevik.cashdesk.Repository
import de.lorrevik.cashdesk.RevenueData
import de.lorrevik.cashdesk.calcGivenSuggestions
import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.CashPointWithItemsData
import de.lorrevik.cashdesk.data.JournalSearchData
import de.lorrevik.cashdesk.data.LastCustomerData
import de.lorrevik.cashdesk.data.LoginData
import de.lorrevik.cashdesk.data.Message
import de.lorrevik.cashdesk.data.Money
import de.lorrevik.cashdesk.data.SettingsData
import de.lorrevik.cashdesk.data.UploadResult
import de.lorrevik.cashdesk.exists
import de.lorrevik.cashdesk.format
import de.lorrevik.cashdesk.mkdirs
import de.lorrevik.cashdesk.platform
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.format
import kotlinx.datetime.format.byUnicodePattern
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

open class CashDeskViewModel : ViewModel() {

    /**
     * Becomes true as soon as init has handed over the driver, before the launched loading has
     * finished, so it only tells that init was called.
     */
    var isInitialized = false
        private set

    /**
     * One repository per view model; it gets its SqlDriver in init, so any method that reaches the
     * repository depends on init having run first.
     */
    private val repository = Repository()
    /**
     * The single source of UI state. Every change replaces the whole CashDeskStatus with a copy,
     * so Compose sees a new value and recomposes. Before init, only the description message is
     * set.
     */
    private val _state = mutableStateOf(
        CashDeskStatus(
            cashDeskState = Message(Res.string.cash_desk_description),
        )
    )
    val state: State<CashDeskStatus> = _state

    private val logger = Logger.withTag("ViewModel")

    /**
     * Sets the loading indicator and the driver at once, then loads in a coroutine. It loads the
     * settings, fixes the camera flag, and reads the current cash point. Without a cash point, the
     * login form is shown with the device name filled in. With one, the cart opens empty, together
     * with the event overview and the unsaved-journal flag.
     */
    fun init(driver:SqlDriver) {
        logger.d("init")

        _state.value = _state.value.copy(
            isLoading = Res.string.loading_data,
            cashDeskState = null,
        )

        repository.sqlDriver = driver

        isInitialized = true

        viewModelScope.launch {
            try {
                var settings = repository.getSettings()

                // The stored camera setting is switched off and saved again when permission is
                // missing, so the scan button does not offer a camera that cannot be used.
                if (settings.enableCamera && !hasCameraPermission()) {
                    settings = settings.copy(enableCamera = false)
                    repository.saveSettings(settings)
                }

                val cashPoint = repository.getCurrent()

                // No open cash point: clearing isLoading here and returning leaves cash null,
                // which every may* check reads as a closed desk.
                if (cashPoint == null) {
                    _state.value = _state.value.copy(
                        isLoading = null,
                        cashDeskState = Message(Res.string.open_cash_point_description),
                        settings = settings,
                        login = LoginData(cashRegisterName = getDeviceName()),
                    )
                    return@launch
                }

                logger.d("data=${cashPoint.getOverview()}")

                val hasUnsavedJournals =
                    repository.hasUnsavedJournal(cashPoint.cashPoint)
                _state.value = _state.value.copy(
                    isLoading = null,
                    cashDeskState = getCashMessage(cashPoint),
                    settings = settings,
                    cash = CashData(),
                    cashPoint = cashPoint,
                    hasUnsavedJournal = hasUnsavedJournals,
                    cartEntries = emptyList(),
                )
            } catch (e: Exception) {
                errorHandler(e)
                return@launch
            }
        }
    }

    /**
     * Only one menu can be open at a time; the open one is named by menuExpand, and the empty
     * string means none.
     */
    fun isMenuExpanded(menu: String): Boolean {
        return menu == state.value.menuExpand
    }

    fun expandMenu(menu: String) {
        _state.value = _state.value.copy(
            menuExpand = menu,
        )
    }

    /**
     * navHost is used as a back stack whose last element is the visible screen; it is never
     * emptied by navigateBack, so last() has an element.
     */
    fun getCurrentScreen(): Screens {
        return state.value.navHost.last()
    }

    /**
     * Going to a screen already on the stack pops everything above it instead of pushing a
     * duplicate. Example: with [HOME, A, B], navigate(A) gives [HOME, A], and navigate(C) gives
     * [HOME, A, B, C]. When the screen is already on top, nothing changes except that the menu is
     * collapsed.
     */
    fun navigate(screen: Screens) {
        expandMenu("")
        val navHost = _state.value.navHost.toMutableList()
        val idx = navHost.indexOf(screen)
        if (idx >= 0) {
            if (idx + 1 == navHost.size) { // already current screen
                return
            }

            // Drops every entry after idx so that the chosen screen becomes the last one.
            while (navHost.size > idx + 1) {
                navHost.removeAt(navHost.size - 1)
            }
        } else {
            navHost.add(screen)
        }
        _state.value = _state.value.copy(
            cashDeskState = null,
            navHost = navHost,
        )
    }

    fun navigateHome() {
        navigate(Screens.HOME)
    }

    /**
     * Revenue and journal data are dropped on every back step, so those screens load fresh the
     * next time they are opened.
     */
    fun navigateBack() {
        expandMenu("")
        clearRevenueAndJournalData()

        val navHost = _state.value.navHost.toMutableList()
        // The root screen is never removed, which keeps getCurrentScreen's last() valid.
        if (navHost.size > 1) {
            navHost.removeAt(navHost.size - 1)
            _state.value = _state.value.copy(
                cashDeskState = null,
                navHost = navHost,
            )
        }
    }

    fun clearRevenueAndJournalData() {
        _state.value = _state.value.copy(
            isLoading = null,
            cashDeskState = null,
            scanning = false,
            revenue = null,
            journal = null,
        )
    }

    /**
     * The three login setters only act while login is non-null. login is set when no cash point is
     * open and set to null once one has been opened.
     */
    fun setIdentCode(text: String) {
        _state.value = _state.value.copy(
            login = _state.value.login?.copy(identCode = text)
        )
    }
    fun setCashRegisterName(text: String) {
        _state.value = _state.value.copy(
            login = _state.value.login?.copy(cashRegisterName = text)
        )
    }
    fun setSecurityCode(text: String) {
        _state.value = _state.value.copy(
            login = _state.value.login?.copy(securityCode = text)
        )
    }

    /**
     * The login button leads straight into the validation and opening sequence of openCashPoint.
     */
    fun onLogin() {
        openCashPoint()
    }

    fun hasCartEntries(): Boolean {
        return _state.value.cartEntries.isNotEmpty()
    }

    /**
     * Resets the entry fields to a fresh CashData and forgets recent scan texts, so the same code
     * can be scanned again right away.
     */
    fun clearCart() {
        expandMenu("")

        _state.value = _state.value.copy(
            cashDeskState = null,
            cash = CashData(),
            cartEntries = emptyList(),
            lastScanTexts = emptyList(),
        )
    }

    /**
     * Turns any failure into a user message. The booking flag is cleared so the payment view
     * closes, and a pending storno prompt is closed. A CashDeskException supplies its own user
     * message. Any other exception shows textKey, or the generic exception text, with the
     * exception's message or toString(). Only in that second case is the exception kept in state.
     */
    fun errorHandler(exc: Exception, textKey:StringResource? = null) {
        logger.w("error handler", exc)
        var cash = state.value.cash
        if (cash != null) {
            cash = cash.copy(
                book = false,
            )
        }

        var journal = _state.value.journal
        if (journal != null) {
            journal = journal.copy(showStornoId = null)
        }

        if (exc is CashDeskException) {
            _state.value = _state.value.copy(
                isLoading = null,
                cashDeskState = exc.getUserMessage(),
                menuExpand = "",
                cash = cash,
                journal = journal,
            )
        } else {
            _state.value = _state.value.copy(
                isLoading = null,
                cashDeskState = Message(textKey ?: Res.string.exception, "${exc.message?:exc.toString()}", true),
                menuExpand = "",
                cash = cash,
                journal = journal,
                exception = exc,
            )
        }
    }

    /**
     * Returns an empty string for null. Otherwise it returns the full stack trace text, cut to its
     * first len characters when len is given and shorter than the text.
     */
    fun getStackTrace(exc: Throwable?, len:Int? = null): String {
        if (exc == null) {
            return ""
        }
        val msg = exc.stackTraceToString()
        if (len != null && msg.length > len) {
            return msg.substring(0, len)
        }
        return msg
    }

    fun formatPrice(price: Money?): String {
        if (price == null) {
            return ""
        }
        // The formatted amount has each "CHF" replaced by "Fr"; any other currency text is left as
        // produced by format.
        return price.format(state.value.settings.showCurrency).replace("CHF", "Fr")
    }

    /**
     * Same replacement as formatPrice, but passes false to format for the variant that may drop
     * the cents.
     */
    fun formatPriceMayIgnoreCents(price: Money?): String {
        if (price == null) {
            return ""
        }
        return price.format(state.value.settings.showCurrency, false).replace("CHF", "Fr")
    }

    fun formatAmount(amount: Long) = platform.formatAmount(amount)

    /**
     * Adds up the internal values of all sales prices; an empty cart gives fromInternalValue(0).
     */
    private fun cartTotal(): Money {
        val internal = state.value.cartEntries.sumOf {
            it.salesPrice.internalValue
        }
        return Money.fromInternalValue(internal)
    }

    fun formatCartTotal(): String {
        return formatPrice(cartTotal())
    }

    fun formatJournalPrice(data: JournalEntry): String {
        // The list price is shown in parentheses only when it differs from the absolute sales
        // price. A negative sales price whose magnitude equals the list price therefore shows just
        // the sales price.
        if (data.price != null && data.price != data.salesPrice.abs()) {
            return "(${formatPrice(data.price)}) ${formatPrice(data.salesPrice)}"
        }
        return formatPrice(data.salesPrice)
    }

    fun formatJournalNumbers(data: JournalEntry) = "${data.num}/${data.itemNum}"
    fun formatDate(date: LocalDate) = LocaleHelper.formatDate(date)
    fun formatDateTime(date: LocalDateTime) = LocaleHelper.formatDateTime(date)

    /**
     * Counts distinct basket numbers and the items whose article number is above zero. Example:
     * items (1,0), (1,1), (1,2) and (5,1) give two baskets and three articles. The message also
     * carries the event name and the formatted event date.
     */
    private fun getCashMessage(cashPoint: CashPointWithItemsData): Message {
        val basketNumbers = mutableSetOf<Int>()
        var articleNumbers = 0
        cashPoint.items.forEach {
            basketNumbers.add(it.basketNumber)
            if (it.articleNumber > 0) {
                articleNumbers += 1
            }
        }
        val countBaskets = basketNumbers.size
        val date = formatDate(cashPoint.cashPoint.eventDate)
        return Message(Res.string.event_overview, arrayOf(cashPoint.cashPoint.eventName, date, countBaskets, articleNumbers))
    }

    @Composable
    fun getVersionInfo(): String {
        val pVersion = platform.getVersionInfo()
        return stringResource(Res.string.version_info, pVersion)
    }

    /**
     * True only when files are in use, a desk is open, and the cash point has no security code. An
     * empty code is what separates a file-loaded event from an online one here.
     */
    fun isEventFileBased(): Boolean {
        if (!useFiles()) {
            return false
        }
        if (state.value.cash == null) {
            return false
        }

        val securityCode = _state.value.cashPoint?.cashPoint?.securityCode
        return securityCode.isNullOrEmpty()
    }

    /**
     * The opposite case to isEventFileBased: uploading needs an open desk, an empty cart, and a
     * non-empty security code.
     */
    fun mayUploadJournal() : Boolean {
        if (state.value.cash == null) {
            return false
        }
        if (state.value.cartEntries.isNotEmpty()) {
            return false
        }
        // todo: only admin
        val securityCode = _state.value.cashPoint?.cashPoint?.securityCode
        return !securityCode.isNullOrEmpty()
    }

    /**
     * The unsaved-journal hint is hidden while a cart is being filled or when no desk is open.
     */
    fun indicateUnsavedJournal() : Boolean {
        if (state.value.cash == null) {
            return false
        }
        if (state.value.cartEntries.isNotEmpty()) {
            return false
        }

        return state.value.hasUnsavedJournal
    }

    /**
     * Saving to a file is offered when the platform uses files or the settings ask for a journal
     * file, and only with an open desk and an empty cart.
     */
    fun maySaveJournal() : Boolean {
        if (useFiles() || state.value.settings.useJournalFile) {
            if (state.value.cash == null) {
                return false
            }
            if (state.value.cartEntries.isNotEmpty()) {
                return false
            }

            return true
        }
        return false
    }

    /**
     * Closing needs an open desk, an empty cart, and nothing left unsaved in the journal;
     * uploading or saving the journal clears that last flag.
     */
    fun mayCloseCashDesk() : Boolean {
        if (state.value.cash == null) {
            return false
        }
        if (state.value.hasUnsavedJournal) {
            return false
        }
        if (state.value.cartEntries.isNotEmpty()) {
            return false
        }
        return true
    }

    fun uploadJournal() {
        expandMenu("")
        logger.d("uploadJournal")
        _state.value = _state.value.copy(
            isLoading = Res.string.uploading_journal,
            cashDeskState = null,
        )
        if (state.value.cashPoint == null) {
            return
        }

        // The repository call reads the cash point from state at run time. On success the result
        // becomes an upload summary message, and the unsaved flag is cleared.
        viewModelScope.launch {
            try {
                val data = repository.uploadJournal(state.value.cashPoint!!.cashPoint)
                logger.d("data=${data.getOverview()}")
                val msg = getUploadMessage(data)
                _state.value = _state.value.copy(
                    isLoading = null,
                    cashDeskState = msg,
                    hasUnsavedJournal = false,
                )
            } catch (e: Exception) {
                errorHandler(e)
                return@launch
            }
        }
    }

    /**
     * getStorageDir returns null in this class, so saveJournalFile returns without doing anything
     * unless a subclass supplies a directory.
     */
    fun saveJournalAsFile() {
        expandMenu("")

        val dirName = getStorageDir()
        logger.d("saveJournalAsFile ${dirName?.getPath()}")

        saveJournalFile(dirName?.getPath())
    }

    /**
     * Does nothing without an open cash point. After the repository closes it, the navigation
     * falls back to HOME only. The login form is filled with the closed cash point's name, and
     * cash is set to null, which marks the desk as closed for all the checks above.
     */
    fun closeCashPoint() {
        expandMenu("")
        logger.d("closeCashPoint")
        val cashPoint = state.value.cashPoint?.cashPoint ?: return
        viewModelScope.launch {
            try {
                repository.closeCashPoint(cashPoint)
                _state.value = _state.value.copy(
                    isLoading = null,
                    cashDeskState = null,
                    navHost = listOf(Screens.HOME),
                    login = LoginData(cashRegisterName = state.value.cashPoint!!.cashPoint.cashPointName),
                    cash = null,
                    lastCustomer = null,
                    hasUnsavedJournal = false,
                    scanning = false,
                    revenue = null,
                    journal = null,
                )
            } catch (e: Exception) {
                errorHandler(e)
                return@launch
            }
        }
    }

    /**
     * The message gets four arguments: booked count, formatted booked sum, error count, and the
     * error texts joined by newlines (empty when there are none).
     */
    private fun getUploadMessage(data: UploadResult): Message {
        val cntAll = data.countBooked
        val sumAll = formatPrice(data.sumBooked)
        val errors = data.countError
        val errorTexts = data.errorTexts?.joinToString("\n") ?: ""

        return Message(Res.string.upload_status, arrayOf(cntAll, sumAll, errors, errorTexts))
    }

    /**
     * Keeps only the ASCII letters of the cash point name. A name such as "Kasse-2" contributes
     * "Kasse", which gives "KassenbuchKasse" followed by a twelve-digit year-month-day-hour-minute
     * stamp from the repository clock and ".ubj.json".
     */
    fun buildJournalFileName(cashPoint: CashPoint): String {
        var file = "Kassenbuch"
        cashPoint.cashPointName.forEach {
            if (it in 'a'..'z' || it in 'A'..'Z') {
                file += it
            }
        }
        val format = LocalDateTime.Format { byUnicodePattern("yyyyMMddHHmm") }
        val cur = repository.getCurrentLocalDateTime()
        file += format.format(cur)
        file += ".ubj.json"
        return file
    }

    /**
     * Returns quietly when there is no directory or no open cash point. The directory is created
     * if missing, and the file name is fixed before the coroutine starts, so the name reflects
     * when saving was requested.
     */
    fun saveJournalFile(dirName: String?) {
        if (dirName == null) {
            return
        }
        val cashPoint = state.value.cashPoint?.cashPoint ?: return

        val dir = FilePosition(dirName)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = getFileInDir(dir, buildJournalFileName(cashPoint))

        _state.value = _state.value.copy(
            isLoading = Res.string.save_journal,
            cashDeskState = null,
        )
        viewModelScope.launch {
            try {
                repository.saveJournalFile(file, cashPoint)

                // The success message shows the full path, so the user can find the written file.
                val msg = Message(Res.string.save_journal_success, file.getPath())
                _state.value = _state.value.copy(
                    isLoading = null,
                    cashDeskState = msg,
                    hasUnsavedJournal = false,
                )
            } catch (e: Exception) {
                errorHandler(e)
                return@launch
            }
        }
    }

    /**
     * The new settings go into state at once, without waiting for the save. If saving fails,
     * errorHandler shows the error but the in-memory settings keep the new values.
     */
    fun storeSettings(settings: SettingsData) {
        viewModelScope.launch {
            try {
                repository.saveSettings(settings)
            } catch (e: Exception) {
                errorHandler(e)
                return@launch
            }
        }

        _state.value = _state.value.copy(
            cashDeskState = null,
            settings = settings,
        )
    }

    /**
     * Only works while the login form is active, because login supplies the cash point name. An
     * empty name stops with a message before any loading starts. Failures that are not a
     * CashDeskException show the file-loading text rather than the generic one.
     */
    fun loadFile(file: String?) {
        val login = _state.value.login ?: return
        val filePosition = file ?: return
        val cashPointName = login.cashRegisterName
        if (cashPointName.isEmpty()) {
            _state.value = _state.value.copy(
                cashDeskState = Message(Res.string.missing_name, true),
            )
            return
        }
        _state.value = _state.value.copy(
            isLoading = Res.string.loading_data,
            cashDeskState = null,
        )

        viewModelScope.launch {
            val cashPoint: CashPointWithItemsData
            try {
                cashPoint = repository.loadFile(FilePosition(filePosition), cashPointName)
                val hasUnsavedJournals = repository.hasUnsavedJournal(cashPoint.cashPoint)

                _state.value = _state.value.copy(
                    isLoading = null,
                    cashDeskState = getCashMessage(cashPoint),
                    login = null,
                    cash = CashData(),
                    cashPoint = cashPoint,
                    hasUnsavedJournal = hasUnsavedJournals,
                    cartEntries = emptyList(),
                )
            } catch (e: Exception) {
                errorHandler(e, Res.string.error_loading_file)
                return@launch
            }
        }
    }

    /**
     * The permission result is stored as the camera setting, so a denied camera permission turns
     * the camera option off.
     */
    fun grantedPermission(type: PermissionType, granted: Boolean) {
        when (type) {
            PermissionType.CAMERA -> {
                storeSettings(state.value.settings.copy(enableCamera = granted))
            }
        }
    }

    /**
     * Errors by default. Clearing checkCode and lastPrice hides the hints left from the previous
     * cart addition, so they are not shown next to the new message.
     */
    private fun setMessage(res: StringResource, typeError: Boolean = true) {
        val cash = _state.value.cash?.copy(
            checkCode = null,
            lastPrice = null,
        )
        _state.value = _state.value.copy(
            isLoading = null,
            cash = cash,
            cashDeskState = Message(res, arrayOf(), typeError)
        )
    }

    /**
     * Also collapses any open menu and stops the loading indicator; the revenue and journal
     * loaders call it before they start.
     */
    fun clearMessage() {
        val cash = _state.value.cash?.copy(
            checkCode = null,
            lastPrice = null,
        )
        _state.value = _state.value.copy(
            cash = cash,
            cashDeskState = null,
            isLoading = null,
            menuExpand = "",
        )
    }

    /**
     * Open Cash point
     * -> Loading data
     * -> Error or Data loaded into DB
     */
    private fun openCashPoint() {
        // The checks run in a fixed order: ident code, security code, name, then internet access.
        // Only the first missing one is reported. A null login makes the first check return, which
        // is why loginData!! below cannot fail.
        val loginData = _state.value.login
        if (loginData?.identCode.isNullOrEmpty()) {
            _state.value = _state.value.copy(
                cashDeskState = Message(Res.string.missing_ident, true),
            )
            return
        }
        if (loginData?.securityCode.isNullOrEmpty()) {
            _state.value = _state.value.copy(
                cashDeskState = Message(Res.string.missing_security_code, true),
            )
            return
        }
        val cashPointName = loginData?.cashRegisterName
        if (cashPointName.isNullOrEmpty()) {
            _state.value = _state.value.copy(
                cashDeskState = Message(Res.string.missing_name, true),
            )
            return
        }

        // The base checkInternetAccess returns false, so without a subclass override opening
        // always stops here.
        if (!checkInternetAccess()) {
            _state.value = _state.value.copy(
                cashDeskState = Message(Res.string.error_no_internet_access, true),
            )
            return
        }

        _state.value = _state.value.copy(
            isLoading = Res.string.loading_data,
            cashDeskState = null,
        )

        viewModelScope.launch {
            val cashPoint: CashPointWithItemsData
            try {
                cashPoint = repository.openCashPoint(loginData!!)
                val hasUnsavedJournals = repository.hasUnsavedJournal(cashPoint.cashPoint)

                _state.value = _state.value.copy(
                    isLoading = null,
                    cashDeskState = getCashMessage(cashPoint),
                    login = null,
                    cash = CashData(),
                    cashPoint = cashPoint,
                    hasUnsavedJournal = hasUnsavedJournals,
                    cartEntries = emptyList(),
                )
            } catch (e: Exception) {
                errorHandler(e)
                return@launch
            }
        }
    }

    /**
     * Parses the basket field as it is typed. Digits before the first non-digit form the basket
     * number and digits after it form the article number. A newline ends a scanned code. A
     * trailing letter is split off as a check sum. Example: "12-3A" gives basket 12, article 3,
     * one separator and check sum 'A', and nothing is added until a newline arrives or Done is
     * pressed.
     */
    fun setBasketNumber(text: String, focusRequester: Array<FocusRequester>) {
        if (state.value.cash == null) {
            return
        }

        // An empty field yields '0', which is not a letter, so the whole text is parsed and
        // nothing is split off.
        val lastChar = text.lastOrNull()?:'0'
        val input = if (lastChar.isLetter()) {
            text.substring(0, text.length-1)
        } else {
            text
        }

        var basketCount = 0
        var articleCount = 0
        var optionalCount = 0
        var basketNr = 0
        var articleNr = 0
        var firstNumber = true
        var hasScanned = false
        for (c in input) {
            if (c.isDigit()) {
                if (firstNumber) {
                    basketCount++
                    basketNr = basketNr * 10 + (c - '0')
                } else {
                    articleCount++
                    articleNr = articleNr * 10 + (c - '0')
                }
            } else if (c == '\n') {
                hasScanned = true
                break
            } else {
                optionalCount++
                if (firstNumber) {
                    firstNumber = false
                }
            }
        }

        val cash = state.value.cash!!
        // An article number typed earlier in the article field is kept when this field does not
        // contain one.
        val newArticleNr = if (articleNr > 0) articleNr else cash.articleNr

        // A scanned basket number alone, such as "12\n", moves focus to the article field so the
        // article can be typed next.
        if (hasScanned && basketNr > 0 && articleNr == 0 && optionalCount == 0) {
            focusRequester[1].requestFocus()
        }

        // The check sum is kept only for the complete form basket, separator, article, letter. In
        // any other shape it is discarded.
        val checkSum = if (lastChar.isLetter() && basketNr>0 && articleNr>0 && optionalCount==1) {
            lastChar
        } else {
            null
        }

        _state.value = _state.value.copy(
            cashDeskState = null,
            cash = state.value.cash?.copy(
                basketNumber = text,
                checkSum = checkSum,
                basketNr = basketNr,
                articleNr = newArticleNr,
                checkCode = null,
                lastPrice = null,
            ),
        )

        // A scanned complete code such as "12-3\n" is added to the cart straight away, and the
        // scan beep sounds only if the addition succeeded.
        if (hasScanned && basketNr > 0 && articleNr > 0 && optionalCount == 1) {
            val wasAdded = addToCart(focusRequester)
            if (wasAdded && state.value.settings.scanBeep) {
                scanBeep()
            }
        }
    }

    /**
     * Takes every digit in the text as the article number. Exactly two digits trigger the
     * addition: "07" adds article 7 at once, while "7" waits for more input or for Done.
     */
    fun setArticleNumber(text: String, focusRequester: Array<FocusRequester>) {
        var articleNr = 0
        var articleCount = 0
        text.forEach {
            if (it.isDigit()) {
                articleCount++
                articleNr = articleNr * 10 + (it - '0')
            }
        }

        _state.value = _state.value.copy(
            cashDeskState = null,
            cash = state.value.cash?.copy(
                articleNumber = text,
                articleNr = articleNr,
                checkCode = null,
                lastPrice = null,
            ),
        )

        if (articleNr > 0 && articleCount == 2) {
            addToCart(focusRequester)
        }
    }

    /**
     * A comma is accepted as decimal separator. The parsed amount goes through round50 and is
     * checked against the cash point's maxPrice, or DEF_MAX_PRICE without one. Text that does not
     * parse, or a price over the limit, leaves salesPrice null, so addToCart falls back to the
     * list price.
     */
    fun setPrice(text: String) {
        val p = text.replace(',', '.')
        try {
            val money = Money(p).round50()
            val maxPrice = _state.value.cashPoint?.cashPoint?.maxPrice ?: repository.DEF_MAX_PRICE

            if (money > maxPrice) {
                _state.value = _state.value.copy(
                    cash = state.value.cash?.copy(
                        priceText = text,
                        salesPrice = null,
                        checkCode = null,
                        lastPrice = null,
                    ),
                    cashDeskState = Message(Res.string.invalid_price_maximum,
                        arrayOf(text, formatPrice(maxPrice)),
                        true),
                )
            } else {
                _state.value = _state.value.copy(
                    cashDeskState = null,
                    cash = state.value.cash?.copy(
                        priceText = text,
                        salesPrice = money,
                        checkCode = null,
                        lastPrice = null,
                    ),
                )
            }
        } catch (_: Exception) {
            _state.value = _state.value.copy(
                cash = state.value.cash?.copy(
                    priceText = text,
                    salesPrice = null,
                    checkCode = null,
                    lastPrice = null,
                ),
                cashDeskState = Message(Res.string.invalid_price, text, true),
            )
        }
    }

    /**
     * Done in the basket field checks the ranges first. A basket over 999 or an article over 99
     * clears the entry and beeps. A missing article number moves focus to the article field.
     * Otherwise the item is added.
     */
    fun onDoneBasketNumber(focusRequester: Array<FocusRequester>) {
        if (state.value.cash == null) {
            return
        }
        if (state.value.cash!!.basketNr == 0) {
            return
        }
        if (state.value.cash!!.basketNr > 999) {
            errorBeep()

            if (focusRequester.isNotEmpty()) {
                focusRequester[0].requestFocus()
            }
            val msg = if (isTest()) {
                Message(Res.string.basket_number_invalid_test, arrayOf(state.value.cash!!.basketNr), true)
            } else {
                Message(Res.string.basket_number_invalid, arrayOf(state.value.cash!!.basketNr), true)
            }

            _state.value = _state.value.copy(
                cashDeskState = msg,
                cash = CashData(),
            )
            return
        }
        if (state.value.cash!!.articleNr == 0) {
            // Index 1 is taken as the article field here without a size check, so the caller has
            // to pass at least two focus requesters.
            focusRequester[1].requestFocus()
            return
        }
        if (state.value.cash!!.articleNr > 99) {
            errorBeep()
            if (focusRequester.isNotEmpty()) {
                focusRequester[0].requestFocus()
            }
            val msg = if (isTest()) {
                Message(Res.string.article_number_invalid_test, arrayOf(state.value.cash!!.articleNr), true)
            } else {
                Message(Res.string.article_number_invalid, arrayOf(state.value.cash!!.articleNr), true)
            }

            _state.value = _state.value.copy(
                cashDeskState = msg,
                cash = CashData(),
            )
            return
        }

        // a basket number entered without an article number may come from a scanner
        val isScan = state.value.cash!!.basketNumber.isNotEmpty() && state.value.cash!!.articleNumber.isEmpty()
        if (addToCart(focusRequester) && isScan && state.value.settings.scanBeep) {
            scanBeep()
        }
    }

    /**
     * Done in the article field adds the item, or sends focus back to the basket field when no
     * basket number has been entered yet.
     */
    fun onDoneArticleNumber(focusRequester: Array<FocusRequester>) {
        if (state.value.cash == null) {
            return
        }
        if (state.value.cash!!.articleNr == 0) {
            return
        }
        if (state.value.cash!!.basketNr == 0) {
            focusRequester[0].requestFocus()
            return
        }

        addToCart(focusRequester)
    }

    /**
     * Done in the price field first sends focus to whichever of basket and article number is still
     * missing.
     */
    fun onDonePrice(focusRequester: Array<FocusRequester>) {
        if (state.value.cash == null) {
            return
        }
        if (state.value.cash!!.basketNr == 0) {
            focusRequester[0].requestFocus()
            return
        }
        if (state.value.cash!!.articleNr == 0) {
            focusRequester[1].requestFocus()
            return
        }

        addToCart(focusRequester)
    }

    /**
     * Builds the entry from the current input and replaces any cart entry with the same basket and
     * article number, so the new one moves to the end. The input fields reset to a fresh CashData
     * that carries only the last price, check code, color code and last-customer flag. Returns
     * false when validation in buildCartEntry failed.
     */
    fun addToCart(focusRequester: Array<FocusRequester>):Boolean {
        if (state.value.cash == null) {
            return false
        }
        // Read before the state update, because the fresh CashData below drops the check sum that
        // checkCheckSum still needs.
        val checkSum = state.value.cash?.checkSum
        val cartEntryData = buildCartEntry(focusRequester) ?: return false

        focusRequester[0].requestFocus()

        // An empty string and 0 stand for "not shown" when the code or the color option is
        // switched off.
        val checkCode = if (state.value.settings.showCode) calcCheckCode(cartEntryData.basketNumber, cartEntryData.articleNumber) else ""
        val colorCode = if (state.value.settings.showColor) calcColorCode(cartEntryData.basketNumber, cartEntryData.articleNumber) else 0

        val cartEntries = _state.value.cartEntries.toMutableList()
        val existingCartEntry = state.value.cartEntries.find {
            it.basketNumber == cartEntryData.basketNumber &&
                    it.articleNumber == cartEntryData.articleNumber
        }
        if (existingCartEntry!=null) {
            cartEntries.remove(existingCartEntry)
        }
        cartEntries.add(cartEntryData)

        _state.value = _state.value.copy(
            cashDeskState = Message(Res.string.item_in_cart,
                arrayOf(cartEntryData.basketNumber, cartEntryData.articleNumber, cartEntryData.text)),
            cash = CashData(
                lastPrice = cartEntryData.salesPrice,
                checkCode = checkCode,
                colorCode = colorCode,
                showLastCustomer = showLastCustomerAlways(),
            ),
            cartEntries = cartEntries,
        )

        // Both checks may replace the item_in_cart message: the check sum check at once, and the
        // already-sold check later from its coroutine.
        checkCheckSum(cartEntryData, checkSum)
        checkAlreadySold(cartEntryData)

        return true
    }

    /**
     * Asks the repository whether this basket and article was sold before. On a hit it warns with
     * a beep and an error message. The result arrives asynchronously, after the cart may have
     * changed.
     */
    private fun checkAlreadySold(cartEntryData: CartEntryData) {
        viewModelScope.launch {
            try {
                val alreadySold = repository.findAlreadySold(cartEntryData)
                if (alreadySold != null) {
                    val cartEntries = _state.value.cartEntries.toMutableList()
                    // The entry is swapped for a copy that carries the earlier sale time, so the
                    // cart row shows it; an entry that left the cart meanwhile is not put back.
                    if (cartEntries.remove(cartEntryData)) cartEntries.add(
                        cartEntryData.copy(
                            lastSoldText = Message(Res.string.already_sold, formatDateTime(alreadySold)),
                        )
                    )
                    warningBeep()
                    _state.value = _state.value.copy(
                        cashDeskState = Message(Res.string.already_sold, formatCartEntry(cartEntryData), true),
                        cartEntries = cartEntries,
                    )
                }
            } catch (e: Exception) {
                errorHandler(e)
                return@launch
            }
        }
    }

    private fun formatCartEntry(cartEntryData: CartEntryData): String {
        return "${cartEntryData.basketNumber}/${cartEntryData.articleNumber} ${cartEntryData.text}"
    }

    /**
     * Only a letter is compared. On a mismatch the item stays in the cart, and only a warning beep
     * and message are given.
     */
    private fun checkCheckSum(cartEntryData: CartEntryData, checkSum: Char?) {
        if (checkSum == null) {
            return
        }
        if (checkSum.isLetter()) {
            val calculated = calcCheckSum(cartEntryData)
            if (checkSum != calculated) {
                warningBeep()
                _state.value = _state.value.copy(
                    cashDeskState = Message(Res.string.invalid_item_check_sum, cartEntryData.text, true)
                )
            }
        }
    }

    /**
     * Adds the codes of the text's characters in the range 65..122, which also includes the six
     * symbols between 'Z' and 'a'. With a list price, the sum is multiplied by 7 and the price's
     * internal value divided by 50 is added. Then the sum modulo 52 picks a letter. Example: text
     * "Ab" gives 65+98=163, and price internal value 500 gives 163*7+10=1151; 1151 % 52 = 7, which
     * is 'H'.
     */
    private fun calcCheckSum(cartEntryData: CartEntryData):Char {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"

        var checkSum = 0
        cartEntryData.text.forEach {
            if (it.code in 65..122) { // character codes from 'A' to 'z'
                checkSum += it.code
            }
        }
        val p = cartEntryData.price
        if (p!=null) {
            checkSum = checkSum * 7
            checkSum += p.internalValue / 50
        }
        val n = checkSum % chars.length
        return chars[n]
    }

    private fun showLastCustomerAlways(): Boolean = !_state.value.settings.hideLastCustomer

    /**
     * The cash point path "test", in any letter case, selects the alternative message texts used
     * in the validation errors.
     */
    private fun isTest(): Boolean {
        return state.value.cashPoint?.cashPoint?.path?.lowercase() == "test"
    }
    /**
     * Needs both the test path and a security code equal to one fixed string.
     */
    fun isIntern(): Boolean {
        return state.value.cashPoint?.cashPoint?.path?.lowercase() == "test" &&
            state.value.cashPoint?.cashPoint?.securityCode.equals("<intern-security-code>")
    }

    /**
     * Checks the basket and article numbers, looks them up in the item list, and picks the price.
     * Each failure beeps, moves focus to the field at fault, shows a message, and returns null.
     * Focus indices are 0 for basket, 1 for article and 2 for price. Bounds are checked on the
     * array only in some branches.
     */
    private fun buildCartEntry(focusRequester: Array<FocusRequester>): CartEntryData? {
        if (state.value.cash == null) {
            return null
        }
        if (state.value.cashPoint == null) {
            return null
        }
        val cash = state.value.cash!!
        val cashPoint = state.value.cashPoint!!.cashPoint
        val listItems = state.value.cashPoint!!.items
        val basketNr = cash.basketNr
        val articleNr = cash.articleNr
        // Stays as the text when the basket exists but the article is not listed. That item is
        // still accepted when a price was typed.
        var text = " - "
        var price:Money? = null
        var salesPrice = cash.salesPrice

        if (basketNr == 0) {
            errorBeep()
            if (focusRequester.isNotEmpty()) {
                focusRequester[0].requestFocus()
            }
            setMessage(if (isTest()) Res.string.missing_basket_number_test else Res.string.missing_basket_number)
            return null
        }
        // Zero was handled above, so in effect this accepts 1..999; the digit parsing never
        // produces negative numbers.
        if (basketNr !in 0..999) {
            errorBeep()
            if (focusRequester.isNotEmpty()) {
                focusRequester[0].requestFocus()
            }
            val msg = if (isTest()) {
                Message(Res.string.basket_number_invalid_test, arrayOf(basketNr), true)
            } else {
                Message(Res.string.basket_number_invalid, arrayOf(basketNr), true)
            }

            _state.value = _state.value.copy(
                cashDeskState = msg,
                cash = CashData(),
            )
            return null
        }
        if (articleNr == 0) {
            errorBeep()
            if (focusRequester.size > 1) {
                focusRequester[1].requestFocus()
            }
            setMessage(if (isTest()) Res.string.missing_article_number_test else Res.string.missing_article_number)
            return null
        }
        if (articleNr !in 0..99) {
            errorBeep()
            if (focusRequester.size > 1) {
                focusRequester[1].requestFocus()
            }
            val msg = if (isTest()) {
                Message(Res.string.article_number_invalid_test, arrayOf(articleNr), true)
            } else {
                Message(Res.string.article_number_invalid, arrayOf(articleNr), true)
            }

            _state.value = _state.value.copy(
                cashDeskState = msg,
                cash = CashData(),
            )
            return null
        }

        // The item is found by the exact pair first. If the pair is missing, the basket alone
        // decides: an unknown basket is rejected. A known basket accepts any article up to
        // itemsPerNumber. Example with itemsPerNumber 10: article 5 passes as an unlisted item,
        // while article 15 is rejected but keeps the basket number entered.
        val listItem = listItems.find { it.basketNumber == basketNr && it.articleNumber == articleNr }
        if (listItem == null) {
            val basketItem = listItems.find { it.basketNumber == basketNr }
            if (basketItem == null) {
                errorBeep()
                if (focusRequester.isNotEmpty()) {
                    focusRequester[0].requestFocus()
                }
                val msg = if (isTest()) {
                    Message(Res.string.basket_number_not_used_test, arrayOf(basketNr), true)
                } else {
                    Message(Res.string.basket_number_not_used, arrayOf(basketNr), true)
                }

                _state.value = _state.value.copy(
                    cashDeskState = msg,
                    cash = CashData(),
                )
                return null
            } else {
                if (articleNr > cashPoint.itemsPerNumber) {
                    errorBeep()
                    if (focusRequester.size > 1) {
                        focusRequester[1].requestFocus()
                    }
                    _state.value = _state.value.copy(
                        cashDeskState = Message(
                            Res.string.article_number_out_of_range,
                            arrayOf(articleNr, cashPoint.itemsPerNumber),
                            true
                        ),
                        cash = CashData(
                            basketNumber = cash.basketNumber,
                            basketNr = basketNr,
                            showLastCustomer = showLastCustomerAlways(),
                        ),
                    )
                    return null
                }
            }
        } else {
            // The shown text is the item text, then the color in parentheses and the size after a
            // space, each only when present.
            text = listItem.text
            val colorInfo = listItem.color
            if (!colorInfo.isNullOrEmpty()) {
                text += " (${listItem.color})"
            }
            val sizeInfo = listItem.size
            if (!sizeInfo.isNullOrEmpty()) {
                text += " ${listItem.size}"
            }
            price = listItem.price
        }

        // A typed price overrides the list price. Without either, the entry cannot be built and
        // focus goes to the price field.
        if (salesPrice == null) {
            if (price == null) {
                errorBeep()
                if (focusRequester.size > 2) {
                    focusRequester[2].requestFocus()
                }
                setMessage(Res.string.missing_price)
                return null
            }
            salesPrice = price
        }

        return CartEntryData(
            eventId = cashPoint.eventId,
            basketNumber = basketNr,
            articleNumber = articleNr,
            text = text,
            price = price,
            salesPrice = salesPrice,
        )
    }

    /**
     * Both numbers get weight 7, modulo 26. Example: basket 12, article 3 gives 84+21=105, and 105
     * % 26 = 1, which is 'B'. Swapping basket and article gives the same letter.
     */
    private fun calcCheckCode(basketNr: Int, articleNr: Int): String {
        val chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"

        val s = (basketNr * 7) + (articleNr * 7)
        val n = s % chars.length
        return chars[n].toString()
    }

    /**
     * Color for a block of basket numbers: basketNr / colorBlock selects
     * one of ten colors of the event's color schema.
     */
    private fun calcColorCode(basketNr: Int, articleNr: Int):Int {
        // 0 means no color: there is no cash point, or colorBlock is not positive.
        val cp = state.value.cashPoint ?: return 0

        if (cp.cashPoint.colorBlock <= 0) {
            return 0
        }
        val colorMap: Array<Int> = when (cp.cashPoint.colorSchema) {
            1 -> {
                arrayOf(
                    0x0000ff,
                    0xff7f7f,
                    0x00ff00,
                    0xffff00,
                    0xff7f00,
                    0xff00ff,
                    0xff0000,
                    0x00ffff,
                    0x7fff7f,
                    0x7f00ff,
                )
            }
            2 -> {
                arrayOf(
                    0x00ffff,
                    0xff00ff,
                    0xffff00,
                    0xff0000,
                    0x00ff00,
                    0x0000ff,
                    0xff7f7f,
                    0xff7f00,
                    0x7f00ff,
                    0x7fff7f,
                )
            }
            else -> {
                arrayOf(
                    0xff0000,
                    0x00ff00,
                    0x0000ff,
                    0xffff00,
                    0x00ffff,
                    0xff00ff,
                    0xff7f7f,
                    0xff7f00,
                    0x7f00ff,
                    0x7fff7f,
                )
            }
        }
        // Integer division groups consecutive baskets into blocks, and % 10 repeats the ten
        // colors. Example: basket 237 with colorBlock 50 gives 237/50 = 4, which is index 4 of the
        // chosen schema. articleNr is not used.
        val n = basketNr / cp.cashPoint.colorBlock % 10
        return colorMap[n]
    }

    /**
     * Switches to the payment step. The fresh CashData with book = true discards any half-typed
     * input and hides the last-customer panel. It does nothing without a cash point or with an
     * empty cart.
     */
    fun startBookCart() {
        if (state.value.cashPoint == null) {
            return
        }
        if (state.value.cartEntries.isEmpty()) {
            return
        }
        _state.value = _state.value.copy(
            cashDeskState = Message(Res.string.book_cart),
            cash = CashData(
                book = true,
                showLastCustomer = false,
            ),
        )
    }

    /**
     * Leaves payment mode but keeps the other fields of cash, including given text and change, so
     * payment can be resumed.
     */
    fun cancelBooking(focusRequester: FocusRequester?) {
        focusRequester?.requestFocus()

        val cash = state.value.cash?:return
        _state.value = _state.value.copy(
            cashDeskState = Message(Res.string.book_cart_cancelled),
            cash = cash.copy(
                book = false,
                showLastCustomer = showLastCustomerAlways(),
            ),
        )
    }

    /**
     * Takes the count, total, change and entries before any state change, because the state update
     * below empties the cart and replaces cash. Without a cash point or with an empty cart nothing
     * is booked, and the cart is just cleared. Otherwise the repository books the entries together
     * with a backup file, the last-customer summary is shown, and the booked journal entries are
     * offered to directUpload. ec is passed on unchanged.
     */
    fun bookCart(focusRequester: FocusRequester?, ec: Boolean) {
        focusRequester?.requestFocus()
        val lastEntries: List<CartEntryData>
        val lastCount: Int
        val lastTotal: Money
        val lastBack: Money?
        lastCount = state.value.cartEntries.size
        lastTotal = cartTotal()
        lastBack = state.value.cash?.back

        val message = Message(Res.string.next_customer)

        lastEntries = state.value.cartEntries.toList()
        if (state.value.cashPoint == null || lastEntries.isEmpty()) {
            _state.value = _state.value.copy(
                cashDeskState = message,
                cash = CashData(
                    lastPrice = lastTotal,
                ),
                cartEntries = emptyList(),
            )
            return
        }

        val cashPoint = state.value.cashPoint!!.cashPoint
        // The backup file is worked out before the coroutine starts, while the cash point in state
        // is the one being booked.
        val backupFile = getBackupFile()
        viewModelScope.launch {
            try {
                val bookedItems = repository.bookCart(cashPoint, lastEntries, ec, backupFile)
                logger.d("journal entries=${bookedItems.size}")

                // Revenue and journal are reset to null so that their screens load again and
                // include this booking.
                _state.value = _state.value.copy(
                    cashDeskState = message,
                    cash = CashData(
                        showLastCustomer = true,
                    ),
                    lastCustomer = LastCustomerData(lastCount, lastTotal, lastBack),
                    hasUnsavedJournal = true,
                    cartEntries = emptyList(),
                    revenue = null,
                    journal = null,
                )
                // TODO: check last items for already sold!

                directUpload(cashPoint, bookedItems)
            } catch (e: Exception) {
                errorHandler(e)
                return@launch
            }
        }
    }

    /**
     * Asks calcGivenSuggestions for three amounts based on the current cart total.
     */
    fun suggestGiven(): List<Money> {
        val total = cartTotal()

        return calcGivenSuggestions(total, 3)
    }


    /**
     * The change is the given amount minus the cart total. Example: given "50", total 37.50,
     * change 12.50; a negative result means too little was given. The value is stored as back and
     * later shown as lastBack in the last-customer summary.
     */
    fun setGiven(text: String) {
        val cash = _state.value.cash ?: return
        val p = text.replace(',', '.')
        try {
            val money = Money(p)
            val back = money.minus(cartTotal())
            _state.value = _state.value.copy(
                cashDeskState = null,
                cash = cash.copy(
                    givenText = text,
                    back = back,
                ),
            )
        } catch (_: Exception) {
            // The text stays as typed (empty, or not yet a number) and no change is shown.
            _state.value = _state.value.copy(cash = cash.copy(givenText = text, back = null))
        }
    }

    /**
     * Done in the given field books at once, with ec set to false.
     */
    fun onDoneGiven(focusRequester: FocusRequester?) {
        bookCart(focusRequester, false)
    }

    /**
     * First step of a two-step removal: it only records the entry to confirm; removeFromCart does
     * the removal.
     */
    fun startRemoveFromCart(entry: CartEntryData) {
        val cash = _state.value.cash ?: return
        _state.value = _state.value.copy(
            cashDeskState = null,
            cash = cash.copy(
                removeEntry = entry,
            ),
        )
    }
    /**
     * Refuses unless a removal was started, which prevents a removal without the confirmation
     * step. It removes the first cart entry equal to entry and resets the input fields and recent
     * scans.
     */
    fun removeFromCart(entry: CartEntryData, focusRequester: FocusRequester?): Boolean {
        if (_state.value.cash?.removeEntry == null) {
            return false
        }

        focusRequester?.requestFocus()

        val lastEntries = _state.value.cartEntries.toMutableList()
        lastEntries.remove(entry)

        _state.value = _state.value.copy(
            cashDeskState = null,
            cartEntries = lastEntries,
            cash = CashData(),
            lastScanTexts = emptyList(),
        )
        return true
    }

    /**
     * Clears only removeEntry, so the rest of the input survives the cancelled confirmation.
     */
    fun cancelRemoveFromCart(focusRequester: FocusRequester?) {
        val cash = _state.value.cash ?: return
        focusRequester?.requestFocus()
        _state.value = _state.value.copy(
            cashDeskState = null,
            cash = cash.copy(
                removeEntry = null,
            ),
        )
    }

    /**
     * Without earlier revenue data, a placeholder is shown during loading that has the event name
     * and date and zero counts. Earlier data stays visible until the new data replaces it.
     */
    fun loadRevenueData() {
        clearMessage()
        val cashPoint = _state.value.cashPoint?.cashPoint ?: return
        logger.d("loadRevenueData")

        val revenue0 = _state.value.revenue ?: RevenueData(
            cashPoint.eventName,
            cashPoint.eventDate,
            0L,
            0L,
            0L,
            null,
            null,
            null,
            null,
        )
        _state.value = _state.value.copy(
            isLoading = Res.string.load_information,
            cashDeskState = null,
            revenue = revenue0,
        )
        viewModelScope.launch {
            try {
                val revenueData = repository.getRevenueData(cashPoint)
                logger.d("data=${revenueData.countTransactions}")

                _state.value = _state.value.copy(
                    isLoading = null,
                    scanning = false,
                    revenue = revenueData,
                )
            } catch (e: Exception) {
                errorHandler(e)
                return@launch
            }
        }
    }

    /**
     * Reuses the current search criteria, or empty ones, for the query, and keeps them in the
     * result, so the search fields survive reloading.
     */
    fun loadJournalData() {
        clearMessage()
        val cashPoint = _state.value.cashPoint?.cashPoint ?: return
        logger.d("loadJournalData")

        val journal0 = _state.value.journal ?: JournalSearchData()
        _state.value = _state.value.copy(
            isLoading = Res.string.load_information,
            cashDeskState = null,
            journal = journal0,
        )
        viewModelScope.launch {
            try {
                val journalData = repository.readJournalData(
                    cashPoint = cashPoint,
                    search = journal0,
                )
                logger.d("data=${journalData.size}")

                _state.value = _state.value.copy(
                    isLoading = null,
                    scanning = false,
                    journal = journal0.copy(
                        data = journalData,
                    ),
                )
            } catch (e: Exception) {
                errorHandler(e)
                return@launch
            }
        }
    }

    /**
     * The three search setters only change the criteria; the list stays as it is until
     * loadJournalData runs again.
     */
    fun setJournalSearchBasketNumber(text: String) {
        val journal = _state.value.journal ?: return
        _state.value = _state.value.copy(
            cashDeskState = null,
            journal = journal.copy(
                basketNumber = text,
            ),
        )
    }

    fun setJournalSearchArticleNumber(text: String) {
        val journal = _state.value.journal ?: return
        _state.value = _state.value.copy(
            cashDeskState = null,
            journal = journal.copy(
                articleNumber = text,
            ),
        )
    }

    fun setJournalSearchText(text: String) {
        val journal = _state.value.journal ?: return
        _state.value = _state.value.copy(
            cashDeskState = null,
            journal = journal.copy(
                searchText = text,
            ),
        )
    }

    /**
     * Entries that are a cancellation themselves, or already have a cancellation, never open the
     * storno prompt; for them the prompt is closed instead.
     */
    fun startStornoJournal(entry: JournalEntry) {
        val journal = _state.value.journal ?: return
        if (entry.cancel || entry.cancelId != null) {
            _state.value = _state.value.copy(
                cashDeskState = null,
                journal = journal.copy(
                    showStornoId = null,
                ),
            )
        } else {
            _state.value = _state.value.copy(
                cashDeskState = null,
                journal = journal.copy(
                    showStornoId = entry,
                ),
            )
        }
    }
    fun cancelStornoJournal() {
        val journal = _state.value.journal ?: return
        _state.value = _state.value.copy(
            cashDeskState = null,
            journal = journal.copy(
                showStornoId = null,
            ),
        )
    }

    /**
     * The unsaved flag is set before the storno runs, so it also stays set if the storno fails.
     * After the repository reverses the entry, the journal is read again with the same search.
     * Revenue is reset so that it will be reloaded, and the storno entries go to directUpload.
     */
    fun doStornoJournal(journalEntry: JournalEntry) {
        val cashPoint = _state.value.cashPoint?.cashPoint ?: return
        val journal1 = state.value.journal?:return
        _state.value = _state.value.copy(
            isLoading = Res.string.storno_booking,
            cashDeskState = null,
            hasUnsavedJournal = true,
            journal = journal1.copy(
                showStornoId = null,
            ),
        )
        viewModelScope.launch {
            try {
                logger.d("doStornoJournal=${formatJournalNumbers(journalEntry)}")

                val stornoItems =
                    repository.stornoJournalEntry(journalEntry, getBackupFile())

                val journalData = repository.readJournalData(
                    cashPoint = cashPoint,
                    search = journal1,
                )
                logger.d("data=${journalData.size}")

                _state.value = _state.value.copy(
                    isLoading = null,
                    cashDeskState = Message(Res.string.storno_booking_done),
                    scanning = false,
                    revenue = null,
                    journal = journal1.copy(
                        data = journalData,
                    ),
                )

                directUpload(cashPoint, stornoItems)
            } catch (e: Exception) {
                errorHandler(e)
                return@launch
            }
        }
    }

    /**
     * Sends new journal entries straight away when the cash point has a security code and direct
     * upload is enabled. Failed results and exceptions both count as errors, and a success resets
     * the count. At three errors in a row, direct upload is turned off in the state settings only;
     * nothing is saved to the repository.
     */
    fun directUpload(cashPoint: CashPoint, entries: List<JournalEntry>) {
        if (entries.isEmpty()) {
            return
        }
        if (cashPoint.securityCode.isEmpty()) {
            return
        }
        if (!_state.value.settings.directUpload) {
            return
        }

        viewModelScope.launch {
            var errorCount = _state.value.directUploadErrors
            try {
                // Checked again inside the coroutine, because several uploads may have been
                // launched before the counter reached three.
                if (errorCount >= 3) {
                    return@launch
                }

                val res = repository.uploadBooking(cashPoint, entries)
                if (res) {
                    errorCount = 0
                } else {
                    errorCount++
                }
                _state.value = _state.value.copy(
                    directUploadErrors = errorCount,
                )
                if (errorCount >= 3) {
                    _state.value = _state.value.copy(
                        settings = _state.value.settings.copy(
                            directUpload = false,
                        ),
                    )
                }
            } catch (_: Throwable) {
                errorCount++
                _state.value = _state.value.copy(
                    directUploadErrors = errorCount,
                )
                if (errorCount >= 3) {
                    _state.value = _state.value.copy(
                        settings = _state.value.settings.copy(
                            directUpload = false,
                        ),
                    )
                }
            }
        }
    }

    /**
     * Scanning only starts when the camera setting is on and the platform reports a camera; the
     * recent scan list starts empty.
     */
    fun startScan() {
        if (!(state.value.settings.enableCamera && hasCamera())) {
            return
        }

        _state.value = _state.value.copy(
            menuExpand = "",
            scanning = true,
            lastScanTexts = emptyList(),
        )
    }

    /**
     * Repeated detections of the same code are ignored while it is among the recently seen texts.
     */
    fun isLastScanned(scanText: String): Boolean {
        return (state.value.lastScanTexts.contains(scanText))
    }
    /**
     * Returns a new list that the caller has to store; the state is not changed here. It keeps at
     * most three texts, dropping the oldest: [a, b, c] plus d gives [b, c, d]. A text already
     * present returns the list unchanged.
     */
    fun addLastScanned(scanText: String): List<String> {
        if (state.value.lastScanTexts.contains(scanText)) {
            return state.value.lastScanTexts
        }
        val lastScanned = state.value.lastScanTexts.toMutableList()
        if (lastScanned.size > 2) {
            lastScanned.removeAt(0)
        }
        lastScanned.add(scanText)
        return lastScanned
    }
    /**
     * Handles a camera scan like a complete typed code, with the list price as sales price. Scans
     * are ignored while booking or confirming a removal, and for recently seen texts. A code needs
     * basket > 0, article > 0 and exactly one separator, so "12-3" or "12-3A" is accepted and "12"
     * is rejected. Invalid texts are remembered too, so the same wrong code does not beep again on
     * every frame.
     */
    fun handleScanResult(scanText: String) {
        if (!state.value.scanning) {
            return
        }
        val currentCash = state.value.cash
        if (currentCash == null || currentCash.book || currentCash.removeEntry != null) {
            return
        }
        if (isLastScanned(scanText)) {
            return
        }
        val lastScanned = addLastScanned(scanText)

        val lastChar = scanText.lastOrNull()?:'0'
        val input = if (lastChar.isLetter()) {
            scanText.substring(0, scanText.length-1)
        } else {
            scanText
        }

        var basketNr = 0
        var articleNr = 0
        var optionalCount = 0
        var firstNumber = true
        input.forEach {
            if (it.isDigit()) {
                if (firstNumber) {
                    basketNr = basketNr * 10 + (it - '0')
                } else {
                    articleNr = articleNr * 10 + (it - '0')
                }
            } else {
                optionalCount++
                if (firstNumber) {
                    firstNumber = false
                }
            }
        }

        if (basketNr <= 0 || articleNr <= 0 || optionalCount != 1) {
            errorBeep()
            _state.value = _state.value.copy(
                cashDeskState = Message(Res.string.error_invalid_scan_text, input, true),
                cash = CashData(),
                lastScanTexts = lastScanned,
            )
            return
        }

        if (state.value.cashPoint == null) {
            return
        }

        val cashPoint = state.value.cashPoint!!.cashPoint
        val listItems = state.value.cashPoint!!.items

        val listItem = listItems.find { it.basketNumber == basketNr && it.articleNumber == articleNr }
        if (listItem == null) {
            errorBeep()

            _state.value = _state.value.copy(
                cashDeskState = Message(Res.string.error_item_not_found, arrayOf(basketNr, articleNr), true),
                cash = CashData(),
                lastScanTexts = lastScanned,
            )
            return
        }

        val listText = listItem.text

        // The text follows the same pattern as buildCartEntry: the color in parentheses, then the
        // size, each only when present.
        val cartEntryData = CartEntryData(
            eventId = cashPoint.eventId,
            basketNumber = basketNr,
            articleNumber = articleNr,
            text = if (!listItem.color.isNullOrEmpty()) {
                "$listText (${listItem.color})"
            } else {
                listText
            } + if (!listItem.size.isNullOrEmpty()) {
                " ${listItem.size}"
            } else {
                ""
            },
            price = listItem.price,
            salesPrice = listItem.price,
        )

        val cartEntries = _state.value.cartEntries.toMutableList()

        val existingCartEntry = state.value.cartEntries.find {
            it.basketNumber == cartEntryData.basketNumber &&
                    it.articleNumber == cartEntryData.articleNumber
        }
        if (existingCartEntry!=null) {
            cartEntries.remove(existingCartEntry)
        }

        cartEntries.add(cartEntryData)

        val cash = CashData(
            lastPrice = cartEntryData.salesPrice,
            showLastCustomer = showLastCustomerAlways(),
        )

        if (state.value.settings.scanBeep) {
            scanBeep()
        }
        _state.value = _state.value.copy(
            cashDeskState = Message(Res.string.item_in_cart,
                arrayOf(cartEntryData.basketNumber, cartEntryData.articleNumber, cartEntryData.text)),
            cash = cash,
            cartEntries = cartEntries,
            lastScanTexts = lastScanned,
        )

        // Only a trailing letter is checked as a check sum; codes without one are not checked.
        if (lastChar.isLetter()) {
            checkCheckSum(cartEntryData, lastChar)
        }
        checkAlreadySold(cartEntryData)
    }

    /**
     * The scanner could not read a code. The same text does not beep twice while it is among the
     * recent scans.
     */
    fun handleScanIssue(text: String) {
        if (!state.value.scanning) {
            return
        }

        if (isLastScanned(text)) {
            return
        }
        errorBeep()

        _state.value = _state.value.copy(
            cashDeskState = Message(Res.string.error_invalid_scan_text, text, true),
            cash = CashData(),
            lastScanTexts = addLastScanned(text),
        )
    }

    /**
     * Leaving scan mode forgets the recent texts and resets the input fields.
     */
    fun stopScanning() {
        _state.value = _state.value.copy(
            cashDeskState = null,
            scanning = false,
            lastScanTexts = emptyList(),
            cash = CashData(),
        )
    }

    /**
     * The backup name is the cash point path followed by the event date in basic ISO form (eight
     * digits) and ".jbak". Without an open cash point it is "backup.jbak". With the base
     * getStorageDir, the path is just the bare file name.
     */
    fun getBackupFile(): FilePosition {
        val dir = getStorageDir()
        val cp = state.value.cashPoint?.cashPoint

        val file = if (cp != null) {
            "${cp.path}${cp.eventDate.format(LocalDate.Formats.ISO_BASIC)}.jbak"
        } else {
            "backup.jbak"
        }

        return getFileInDir(dir, file)
    }

    /**
     * Adds a '/' between directory and file unless the directory already ends with '/' or '\'.
     * Example: "data" and "x.jbak" give "data/x.jbak". A null directory returns the file name
     * alone.
     */
    open fun getFileInDir(dir: FilePosition?, file: String): FilePosition {
        if (dir == null) {
            return FilePosition(file)
        }
        val d = dir.getPath()
        val path = if (d.endsWith("/") || d.endsWith("\\")) {
            d
        } else {
            "$d/"
        }

        return FilePosition("$path$file")
    }

    /**
     * The base returns null: there is no storage directory here, which disables saveJournalAsFile
     * and leaves backup files without a directory.
     */
    open fun getStorageDir(): FilePosition? {
        return null
    }

    /**
     * The three column titles come from the cash point when it sets them, and fall back to fixed
     * default names otherwise.
     */
    fun getCol1Name(): String {
        val cp = state.value.cashPoint?.cashPoint

        return if (!cp?.col1name.isNullOrEmpty()) {
            cp?.col1name!!
        } else {
            "Farbe"
        }
    }
    fun getCol2Name(): String {
        val cp = state.value.cashPoint?.cashPoint

        return if (!cp?.col2name.isNullOrEmpty()) {
            cp?.col2name!!
        } else {
            "Größe"
        }
    }
    fun getCol3Name(): String {
        val cp = state.value.cashPoint?.cashPoint

        return if (!cp?.col3name.isNullOrEmpty()) {
            cp?.col3name!!
        } else {
            "Vollständig"
        }
    }

    /**
     * The base returns an empty name, so the login form starts with an empty cash register name.
     */
    open fun getDeviceName():String {
        return ""
    }

    /**
     * Opens the manual's fixed address through the Compose UriHandler.
     */
    fun showManual(uriHandler: UriHandler) {
        showUrl(
            "https://docs.cashdesk-vendor.example/deploy/HandbuchKasse.pdf",
            uriHandler
        )
    }

    fun showUrl(url: String, uriHandler: UriHandler) {
        uriHandler.openUri(url)
    }

    /**
     * Two levels: useFiles can be overridden separately, and by default follows useFileSystem.
     */
    open fun useFiles(): Boolean {
        return useFileSystem()
    }

    open fun useFileSystem(): Boolean {
        return false
    }

    /**
     * The base returns false, so init switches the camera setting off unless a subclass grants
     * permission.
     */
    open fun hasCameraPermission():Boolean {
        return false
    }

    open fun checkInternetAccess(): Boolean {
        return false
    }

    /**
     * The three beeps are silent unless a subclass provides sounds.
     */
    open fun errorBeep() {}
    open fun warningBeep() {}
    open fun scanBeep() {}
    open fun hasCamera(): Boolean {
        return false
    }

    open fun useSoftwareKeyboard(): Boolean {
        return true
    }

    /**
     * Showing the keyboard only happens when the forceKeyboard setting is on, while hiding it
     * always happens. A null controller is ignored.
     */
    fun showSoftwareKeyboard(keyboard: SoftwareKeyboardController?, show: Boolean) {
        keyboard ?: return

        if (show) {
            if (_state.value.settings.forceKeyboard) {
                keyboard.show()
            }
        } else {
            keyboard.hide()
        }
    }
}
