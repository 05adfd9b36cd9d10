/*
 * Drives a point-of-sale screen: it keeps the whole UI state in one immutable CashRegisterStatus
 * and replaces it through copy() on every change, so Compose observers see each update. A cash
 * point comes in through init, a login that opens it online, or a loaded file. Basket and article
 * numbers typed or scanned are checked against the cash point's items and collected in a cart.
 * Booking the cart writes journal entries through the Repository, and those entries can later be
 * uploaded, saved to a file or cancelled. Long-running repository calls run in
 * coroutineScope.launch, set a progress key first, and send any exception to errorHandler, which
 * clears the progress again.
 */
package de.lorrevik.cashdesk.model

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester

import app.cash.sqldelight.db.SqlDriver

import de.lorrevik.cashdesk.CashDeskException
import de.lorrevik.cashdesk.CashPoint
import de.lorrevik.cashdesk.JournalEntry
import de.lorrevik.cashdesk.NumberItem
import de.lorrevik.cashdesk.PermissionType
import de.lorrevik.cashdesk.Repository
import de.lorrevik.cashdesk.RevenueData
import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.CashPointWithItemsData
import de.lorrevik.cashdesk.data.JournalSearchData
import de.lorrevik.cashdesk.data.LastCustomerData
import de.lorrevik.cashdesk.data.LoginData
import de.lorrevik.cashdesk.data.Message
import de.lorrevik.cashdesk.data.SettingsData
import de.lorrevik.cashdesk.data.UploadResult

import java.io.File
import java.io.PrintWriter
import java.io.StringWriter
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.stream.Collectors

import kotlinx.coroutines.launch

import org.slf4j.Logger
import org.slf4j.LoggerFactory

import de.lorrevik.cashdesk.platform

class CashDeskViewModel: BaseViewModel() {
    /**
     * Set to true by init before its background load finishes, so isInitialized reports that a
     * driver was given, not that the data has arrived.
     */
    private var initialized = false

    /**
     * Single source of truth for the screen; every method swaps in a new copy instead of mutating
     * fields, so a write must start from the current _state.value or it drops concurrent changes.
     */
    private val _state: MutableState<CashRegisterStatus> = mutableStateOf(
        CashRegisterStatus(message = Message("open_cash_point_description"))
    )
    val state: State<CashRegisterStatus>
        get() = _state

    private val strings = Strings.instance()
    private val repository = Repository()

    val logger: Logger = LoggerFactory.getLogger("lorrevik.ViewModel")

    /**
     * Central failure path for every coroutine here: it ends any running progress, closes an open
     * menu, and leaves the booking confirmation (book) and the pending cancellation (stornoEntry)
     * so no dialog stays open after the failure.
     */
    fun errorHandler(exc: Exception) {
        logger.warn("error handler ", exc)
        _state.value = _state.value.copy(
            progress = null,
            message = when (exc) {
                is CashDeskException -> {
                    // A CashDeskException carries its own text for the user, and the earlier
                    // throwable is kept, so only unexpected exceptions are stored for display as a
                    // stack trace.
                    exc.userMessage
                }
                else -> {
                    // The third argument marks the message as an error; a null localizedMessage
                    // becomes an empty parameter.
                    Message("exception", exc.localizedMessage ?: "", true)
                }
            },
            menuExpand = "",
            throwable = if (exc is CashDeskException) _state.value.throwable else exc,
            cash = _state.value.cash?.copy(
                book = false
            ),
            journal = _state.value.journal?.copy(
                stornoEntry = null
            )
        )
    }

    /**
     * Returns "" for null; with len set, the printed trace is cut to that many characters, e.g.
     * len 200 on a 1500-character trace keeps the first 200.
     */
    fun getStackTrace(exc: Throwable?, len: Int? = null): String =
        if (exc == null) {
            ""
        } else {
            val w = StringWriter()
            val p = PrintWriter(w)
            exc.printStackTrace(p)
            p.close()
            val s = w.toString()
            if (len != null && s.length > len) {
                s.substring(0, len)
            } else {
                s
            }
        }

    fun string(id: String): String =
        strings.get(id)

    fun string(id: String, vararg params: Any): String =
        strings.get(id, *params)

    fun string(id: String, p: String): String =
        strings.get(id, p)

    fun formatPrice(price: BigDecimal?): String {
        if (price == null)
            return ""
        val locale = getPriceLocale()
        // With showCurrency the locale's currency format is used; otherwise plain numbers with
        // exactly two decimals and grouping, e.g. 1234.5 prints as 1,234.50 in an English locale.
        if (state.value.settings.showCurrency) {
            var s = NumberFormat.getCurrencyInstance(locale).format(price)
            val country = state.value.cashPoint?.cashPoint?.country
            // For a Swiss cash point the currency code in the output is swapped for the short form
            // "Fr".
            if (country == "CH") {
                s = s.replace("CHF", "Fr")
            }
            return s
        } else {
            val f = NumberFormat.getNumberInstance(locale)
            f.maximumFractionDigits = 2
            f.minimumFractionDigits = 2
            f.isGroupingUsed = true
            logger.info("price format $f")
            return f.format(price)
        }
    }

    /**
     * Combines the device language with the cash point's country as region, e.g. German default
     * language and country "CH" give a de-CH locale; without a cash point the device default is
     * used.
     */
    private fun getPriceLocale(): Locale {
        val cashPoint = state.value.cashPoint?.cashPoint
        val country = cashPoint?.country
        return if (country != null) {
            Locale.Builder()
                .setLanguage(Locale.getDefault().language)
                .setRegion(country)
                .build()
        } else {
            Locale.getDefault()
        }
    }

    fun formatAmount(amount: Long): String {
        val f = NumberFormat.getInstance(getPriceLocale())
        f.isGroupingUsed = true
        return f.format(amount)
    }

    /**
     * Sums the salesPrice of all cart entries starting from zero, so an empty cart gives 0.
     */
    private fun cartTotal(): BigDecimal =
        state.value.cartEntries.fold(BigDecimal.valueOf(0)) { x, y ->
            x.add(y.salesPrice)
        }

    fun formatCartTotal(): String {
        return formatPrice(cartTotal())
    }

    /**
     * Shows only the sales price when no list price exists or it equals the sales price in
     * absolute value (compareTo ignores scale, so 4.0 and 4.00 match); e.g. price 5.00 and sales
     * price 3.50 print as "(5.00) 3.50".
     */
    fun formatJournalPrice(data: JournalEntry): String =
        if (data.price == null || data.price.compareTo(data.salesPrice.abs()) == 0) {
            formatPrice(data.salesPrice)
        } else {
            "(${formatPrice(data.price)}) ${formatPrice(data.salesPrice)}"
        }

    fun formatJournalNumbers(data: JournalEntry): String =
        "${data.num}/${data.itemNum}"

    fun formatDate(date: LocalDate): String {
        val f = DateTimeFormatter.ofPattern("dd.MM.yyyy")
        return date.format(f)
    }

    fun formatDateTime(date: LocalDateTime): String {
        val f = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm:ss")
        return date.format(f)
    }

    /**
     * Counts items and distinct basket numbers separately, e.g. items at 1/1, 1/2 and 5/1 give 2
     * numbers and 3 articles.
     */
    private fun getCashMessage(data: CashPointWithItemsData): Message {
        val articles = data.items.size
        val numberSet = data.items.stream().map(NumberItem::basketNumber).collect(Collectors.toSet())
        val numbers = numberSet.size
        val date = formatDate(data.cashPoint.eventDate)
        return Message(
            "event_overview", data.cashPoint.eventName, date, numbers, articles
        )
    }

    /**
     * Only one menu can be open: menuExpand holds its id, and the empty string means none, which
     * is what the actions here pass to close menus.
     */
    fun isMenuExpanded(menu: String): Boolean =
        menu == state.value.menuExpand

    fun expandMenu(menu: String) {
        _state.value = _state.value.copy(
            menuExpand = menu
        )
    }

    fun isInitialized() = initialized

    /**
     * The driver must be set before any repository call; state changes before the launch show the
     * loading progress at once.
     */
    fun init(driver: SqlDriver) {
        _state.value = _state.value.copy(
            progress = "loading_data",
            message = null
        )
        repository.setSqlDriver(driver)
        initialized = true
        coroutineScope.launch {
            try {
                var settings = repository.getSettings()
                // A stored camera setting is turned off and saved again when the permission is no
                // longer granted.
                if (settings.enableCamera && !hasCameraPermission()) {
                    settings = settings.copy(enableCamera = false)
                    repository.saveSettings(settings)
                }
                val data = repository.getCurrent()
                // Without a current cash point the login form is shown, prefilled with the device
                // name, or an empty name when that lookup throws.
                if (data == null) {
                    val s = try {
                        getDeviceName()
                    } catch (exc: Exception) {
                        ""
                    }
                    _state.value = _state.value.copy(
                        progress = null,
                        login = LoginData(cashRegisterName = s),
                        settings = settings,
                        message = Message("open_cash_point_description")
                    )
                } else {
                    logger.debug("data={}", data)
                    val cashPoint = data.cashPoint
                    // Whether unsaved journal entries exist is read back from the repository so
                    // the unsaved indicator survives a restart.
                    val hasUnsavedJournal = repository.hasUnsavedJournal(cashPoint)
                    _state.value = _state.value.copy(
                        progress = null,
                        settings = settings,
                        cash = CashData(),
                        cartEntries = listOf(),
                        cashPoint = data,
                        hasUnsavedJournal = hasUnsavedJournal,
                        message = getCashMessage(data)
                    )
                }
            } catch (exc: Exception) {
                errorHandler(exc)
            }
        }
    }

    fun getVersionInfo(): String {
        return string("version_info", platform.versionInfo)
    }

    /**
     * An event counts as file based when files are in use and the cash point has no security code;
     * maySaveJournal uses the same test, while mayUploadJournal and directUpload require a
     * non-empty code.
     */
    fun isEventFileBased() =
        useFiles() &&
        state.value.cash != null &&
        _state.value.cashPoint?.cashPoint?.securityCode.let { it == null || it.isEmpty() }

    fun mayUploadJournal() =
        state.value.cash != null &&
        state.value.cartEntries.isEmpty() &&
        _state.value.cashPoint?.cashPoint?.securityCode.let { it != null && it.isNotEmpty() }

    fun indicateUnsavedJournal(): Boolean {
        return state.value.cash != null &&
                state.value.cartEntries.isEmpty() &&
                state.value.hasUnsavedJournal
    }

    fun maySaveJournal() =
        useFiles() &&
        state.value.cash != null &&
        state.value.cartEntries.isEmpty() &&
        _state.value.cashPoint?.cashPoint?.securityCode.let { it == null || it.isEmpty() }


    /**
     * Closing is allowed only with an open cash session, an empty cart and no journal entries
     * waiting to be saved or uploaded.
     */
    fun mayCloseCashDesk() =
        state.value.cash != null &&
        !state.value.hasUnsavedJournal &&
        state.value.cartEntries.isEmpty()

    fun hasCartEntries(): Boolean =
        _state.value.cartEntries.isNotEmpty()

    /**
     * Resets the entry fields by replacing cash with a fresh CashData, which also drops code, last
     * amount and any booking or removal state.
     */
    fun clearCart() {
        expandMenu("")
        _state.value = _state.value.copy(
            message = null,
            cash = CashData(),
            cartEntries = listOf()
        )
    }

    fun uploadJournal() {
        expandMenu("")
        logger.debug("synchronize")
        _state.value = _state.value.copy(
            progress = "uploading_journal",
            message = null
        )
        if (state.value.cashPoint != null) {
            coroutineScope.launch {
                try {
                    // Uploads the whole journal of the current cash point; on success
                    // hasUnsavedJournal is cleared and the result counts become the message.
                    val data = repository.uploadJournal(state.value.cashPoint!!.cashPoint)
                    logger.debug("data={}", data)
                    val message = getUploadMessage(data)
                    _state.value = _state.value.copy(
                        progress = null,
                        message = message,
                        hasUnsavedJournal = false
                    )
                } catch (exc: Exception) {
                    errorHandler(exc)
                }
            }
        }
    }

    /**
     * After closing, the state returns to the home screen with a login form prefilled with the
     * closed cash point's name; cash, revenue and journal data are dropped.
     */
    fun closeCashPoint() {
        expandMenu("")
        logger.debug("closeCashPoint")
        state.value.cashPoint?.cashPoint?.let { cashPoint ->
             coroutineScope.launch {
                 try {
                     repository.closeCashPoint(cashPoint)
                     _state.value = _state.value.copy(
                         progress = null,
                         message = null,
                         navHost = listOf("home"),
                         login = LoginData(cashRegisterName = state.value.cashPoint!!.cashPoint.cashPointName),
                         cash = null,
                         hasUnsavedJournal = false,
                         scanning = false,
                         revenue = null,
                         journal = null
                     )
                 } catch (exc: Exception) {
                     errorHandler(exc)
                 }
            }
        }
    }

    /**
     * Joins the error texts with newlines into one parameter; a null list gives an empty string.
     */
    private fun getUploadMessage(data: UploadResult): Message {
        return Message(
            "upload_status",
            data.countBooked,
            formatPrice(data.sumBooked),
            data.countError,
            data.errorTexts?.joinToString("\n") ?: ""
        )
    }

    /**
     * Only shows the directory picker; the picker's result comes back through saveJournalFile.
     */
    fun startSaveJournal() {
        _state.value = _state.value.copy(
            showJournalFilePicker = true
        )
    }

    /**
     * Keeps only ASCII letters of the cash point name, so "Kasse 2-Süd" contributes "KasseSd";
     * then a yyyyMMddHHmm timestamp and ".ubj.json" are appended.
     */
    fun buildJournalFileName(cashPoint: CashPoint): String {
        return cashPoint.cashPointName.fold("Kassenbuch") {a, c ->
            if (c in 'a'..'z' || c in 'A'..'Z') {
                a + c
            } else {
                a
            }
        } + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmm")) + ".ubj.json"
    }

    /**
     * The picker flag is cleared first so the dialog closes even when nothing is saved.
     */
    fun saveJournalFile(dirname: String) {
        _state.value = _state.value.copy(
            showJournalFilePicker = false
        )
        // An empty directory name or a missing cash point ends the call with no message.
        if (dirname.isEmpty()) {
            return
        }
        val cashPoint = state.value.cashPoint?.cashPoint
        if (cashPoint == null) {
            return
        }
        val dir = File(dirname)
        // Missing directories are created before the file is written; mkdirs's result is not
        // checked.
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val f = File(dir, buildJournalFileName(cashPoint))

        _state.value = _state.value.copy(
            progress = "save_journal",
            message = null
        )
        coroutineScope.launch {
            try {
                repository.saveJournalFile(f, cashPoint)
                val message = Message("save_journal_success", f.absolutePath)
                _state.value = _state.value.copy(
                    progress = null,
                    message = message,
                    hasUnsavedJournal = false
                )
            } catch (exc: Exception) {
                errorHandler(exc)
            }
        }
    }

    /**
     * The last entry of navHost is the visible screen.
     */
    fun getCurrentScreen(): String =
        state.value.navHost.last()

    /**
     * navHost works as a stack without duplicates: a screen already on it pops everything above
     * it, a new screen is pushed. E.g. [home, a, b] with navigate("a") gives [home, a], and
     * navigate("c") gives [home, a, b, c].
     */
    fun navigate(screen: String) {
        expandMenu("")
        val navHost = _state.value.navHost.toMutableList()
        val index = navHost.indexOf(screen)
        if (index >= 0) {
            // Navigating to the screen already on top changes nothing, not even the message.
            if (index + 1 == navHost.size) {
                return
            }
            while (navHost.size > index + 1) {
                navHost.removeAt(navHost.size - 1)
            }
        } else {
            navHost.add(screen)
        }
        _state.value = _state.value.copy(
            message = null,
            navHost = navHost
        )
    }

    fun navigateHome() {
        navigate("home")
    }

    /**
     * Revenue and journal data are cleared on every back step, even when the stack cannot shrink.
     */
    fun navigateBack() {
        expandMenu("")
        clearRevenueAndJournalData()
        val navHost = _state.value.navHost.toMutableList()
        // The last remaining screen is never popped, so getCurrentScreen still has an entry to
        // return.
        if (navHost.size > 1) {
            navHost.removeAt(navHost.size-1)
            _state.value = _state.value.copy(
                message = null,
                navHost = navHost
            )
        }
    }

    /**
     * The state gets the new settings at once while the save runs in the background; a failed save
     * only shows an error and does not revert the state.
     */
    fun storeSettings(settings: SettingsData) {
        coroutineScope.launch {
            try {
                repository.saveSettings(settings)
            } catch (exc: Exception) {
                errorHandler(exc)
            }
        }
        _state.value = _state.value.copy(
            settings = settings,
            message = null
        )
    }

    /**
     * The three login setters do nothing when no login form is active, since the null login is
     * copied as null.
     */
    fun setIdentCode(text: String) {
        _state.value = _state.value.copy(
            login = _state.value.login?.copy(
                identCode = text
            )
        )
    }
    fun setCashRegisterName(text: String) {
        _state.value = _state.value.copy(
            login = _state.value.login?.copy(
                cashRegisterName = text
            )
        )
    }
    fun setSecurityCode(text: String) {
        _state.value = _state.value.copy(
            login = _state.value.login?.copy(
                securityCode = text
            )
        )
    }

    fun useFiles() = useFileSystem()

    /**
     * Opening the picker needs a cash register name first; closing it always works and clears the
     * message.
     */
    fun showLoginFilePicker(visible: Boolean) {
        if (visible &&
            _state.value.login?.cashRegisterName.let {
                it == null || it.isEmpty()
            }) {
            _state.value = _state.value.copy(
                message = Message("missing_name", true)
            )
            return
        }
        _state.value = _state.value.copy(
            message = null,
            login = _state.value.login?.copy(
                showFilePicker = visible
            )
        )
    }

    fun onLogin() {
        openCashPoint()
    }

    /**
     * Called with the picked file; an empty name ends the call after the picker is closed.
     */
    fun loadFile(fileName: String) {
        showLoginFilePicker(false)
        if (fileName.isEmpty()) {
            return
        }
        val cashRegisterName = _state.value.login?.cashRegisterName
        if (cashRegisterName == null || cashRegisterName.isEmpty()) {
            _state.value = _state.value.copy(
                message = Message("missing_name", true)
            )
            return
        }
        _state.value = _state.value.copy(
            progress = "loading_data",
            message = null
        )
        coroutineScope.launch {
            try {
                // The cash register name from the login form is passed along with the file to open
                // the cash point.
                val data = repository.loadFile(fileName, cashRegisterName)
                val cashPoint = data.cashPoint
                val hasUnsavedJournal = repository.hasUnsavedJournal(cashPoint)
                _state.value = _state.value.copy(
                    progress = null,
                    login = null,
                    cash = CashData(),
                    cartEntries = listOf(),
                    cashPoint = data,
                    hasUnsavedJournal = hasUnsavedJournal,
                    message = getCashMessage(data)
                )
            } catch (exc: Exception) {
                errorHandler(exc)
            }
        }
    }

    /**
     * Only the camera permission is handled; its result is written to the enableCamera setting and
     * persisted.
     */
    fun grantedPermission(type: PermissionType, granted: Boolean) {
        if (type == PermissionType.CAMERA) {
            storeSettings(state.value.settings.copy(enableCamera = granted))
        }
    }

    /**
     * Shows a message and ends any progress; typeError defaults to true, and code and
     * lastCustomerAmount are dropped so the last-item hint disappears.
     */
    private fun setMessage(
        res: String,
        typeError: Boolean = true
    ) {
        _state.value = _state.value.copy(
            progress = null,
            message = Message(res, typeError),
            cash = _state.value.cash?.copy(
                code = null,
                lastCustomerAmount = null
            )
        )
    }

    /**
     * Unlike setMessage, this also closes an open menu.
     */
    fun clearMessage() {
        _state.value = _state.value.copy(
            progress = null,
            message = null,
            menuExpand = "",
            cash = _state.value.cash?.copy(
                code = null,
                lastCustomerAmount = null
            )
        )
    }

    /**
     * Checks run in this order and stop at the first failure: ident code, security code, cash
     * register name, then internet access, each with its own message.
     */
    private fun openCashPoint() {
        val login = _state.value.login
        if (login == null || login.identCode.isEmpty()) {
            _state.value = _state.value.copy(
                message = Message("missing_ident", true)
            )
            return
        }
        if (login.securityCode.isEmpty()) {
            _state.value = _state.value.copy(
                message = Message("missing_security_code", true)
            )
            return
        }
        if (login.cashRegisterName.isEmpty()) {
            _state.value = _state.value.copy(
                message = Message("missing_name", true)
            )
            return
        }
        if (!checkInternetAccess()) {
            _state.value = _state.value.copy(
                message = Message("error_no_internet_access", true)
            )
            return
        }
        _state.value = _state.value.copy(
            progress = "loading_data",
            message = null
        )
        coroutineScope.launch {
            try {
                // Opening replaces the login form with an empty cash session and a fresh cart.
                val data = repository.openCashPoint(login)
                val hasUnsavedJournal = repository.hasUnsavedJournal(data.cashPoint)
                _state.value = _state.value.copy(
                    progress = null,
                    login = null,
                    cash = CashData(),
                    cartEntries = listOf(),
                    cashPoint = data,
                    hasUnsavedJournal = hasUnsavedJournal,
                    message = getCashMessage(data)
                )
            } catch (exc: Exception) {
                errorHandler(exc)
            }
        }
    }

    // The basket field also accepts scanner input like "basket/article" followed by a newline.
    fun setBasketNumber(text: String, focusRequester: Array<FocusRequester>) {
        // Ignored outside an open cash session.
        if (state.value.cash == null) {
            return
        }
        // Parses e.g. "123/4\n" into basketNr=123 and parsedArticleNr=4 with separatorCount=1.
        // basketCount and articleCount count the digits of each part. Any non-digit other than a
        // newline counts in separatorCount and switches parsing to the article part.
        var basketCount = 0
        var basketNr = 0
        var articleCount = 0
        var parsedArticleNr = 0
        var separatorCount = 0
        var second = false
        var stop = false
        for (c in text) {
            if (c.isDigit()) {
                if (!second) {
                    basketCount++
                    basketNr = basketNr * 10 + (c.code - '0'.code)
                } else {
                    articleCount++
                    parsedArticleNr = parsedArticleNr * 10 + (c.code - '0'.code)
                }
            } else if (c == '\n') {
                stop = true
                break
            } else {
                separatorCount++
                if (!second) {
                    second = true
                }
            }
        }

        // Without an article part the article number already in the cash state is kept, so a value
        // from the article field is not lost.
        var articleNr = state.value.cash?.articleNr ?: 0
        if (parsedArticleNr > 0) {
            articleNr = parsedArticleNr
        }
        if (stop) {
            // A bare basket number ended by a newline, e.g. "123\n", moves focus to the article
            // field at index 1.
            if (basketNr > 0 && parsedArticleNr == 0 && separatorCount == 0) {
                focusRequester[1].requestFocus()
            }
        }
        _state.value = _state.value.copy(
            message = null,
            cash = state.value.cash?.copy(
                basketNumber = text,
                basketNr = basketNr,
                articleNr = articleNr,
                code = null,
                lastCustomerAmount = null
            )
        )
        if (stop) {
            // Only a complete "basket/article" with exactly one separator ended by a newline is
            // put straight into the cart; "12//3\n" has two separators and is only stored. The
            // scan beep sounds only when the entry was added and scanBeep is enabled.
            if (basketNr > 0 && parsedArticleNr > 0 && separatorCount == 1) {
                if (addToCart(focusRequester) && state.value.settings.scanBeep) {
                    scanBeep()
                }
            }
        }
    }

    /**
     * Non-digit characters are skipped, so "0a7" gives 7; the text itself is kept as typed.
     */
    fun setArticleNumber(text: String, focusRequester: Array<FocusRequester>) {
        var n = 0
        for (c in text) {
            if (c.isDigit()) {
               n = n * 10 + (c.code - '0'.code)
            }
        }
        _state.value = _state.value.copy(
            message = null,
            cash = state.value.cash?.copy(
                articleNumber = text,
                articleNr = n,
                code = null,
                lastCustomerAmount = null
            )
        )
        // Exactly two characters with a non-zero value add the item at once, e.g. "07" or "15",
        // while "7" waits for more input or the done action.
        if (n > 0 && text.length == 2) {
            addToCart(focusRequester)
        }
    }

    /**
     * A comma is accepted as decimal separator.
     */
    fun setPrice(text: String) {
        val p = text.replace(',', '.')
        // prices are rounded to steps of 0.50
        val price = try {
            // Doubling, rounding to whole numbers and halving gives steps of 0.50: "3,30" becomes
            // 6.60, then 7, then 3.50, and "3.25" becomes 6.50, then 6 under HALF_EVEN, then 3.00.
            BigDecimal(p).multiply(BigDecimal(2)).setScale(0, RoundingMode.HALF_EVEN).divide(BigDecimal(2), 2, RoundingMode.HALF_EVEN)
        } catch (exc: Exception) {
            _state.value = _state.value.copy(
                message = Message("invalid_price", text, true),
                cash = state.value.cash?.copy(
                    salesPrice = null,
                    priceText = text,
                    code = null,
                    lastCustomerAmount = null
                )
            )
            return
        }
        // The limit comes from the cash point and falls back to the repository default when there
        // is none or it has no maxPrice.
        val maxPrice = _state.value.cashPoint?.cashPoint?.maxPrice ?: repository.DEF_MAX_PRICE
        if (price > maxPrice) {
            _state.value = _state.value.copy(
                message = Message("invalid_price_maximum", text, formatPrice(maxPrice), typeError = true),
                cash = state.value.cash?.copy(
                    salesPrice = null,
                    priceText = text,
                    code = null,
                    lastCustomerAmount = null
                )
            )
        } else {
            _state.value = _state.value.copy(
                message = null,
                cash = state.value.cash?.copy(
                    salesPrice = price,
                    priceText = text,
                    code = null,
                    lastCustomerAmount = null
                )
            )
        }
    }

    /**
     * The done action in the basket field moves focus to the article field when the article is
     * missing, otherwise tries to add the item.
     */
    fun onDoneBasketNumber(focusRequester: Array<FocusRequester>) {
        if (state.value.cash == null) {
            return
        }
        if (state.value.cash?.basketNr == 0) {
            return
        }
        if (state.value.cash?.articleNr == 0) {
            focusRequester[1].requestFocus()
            return
        }
        // An empty article field while an article number is set means the number came from a
        // scan-style "basket/article" entry, so the scan beep may sound.
        val mightBeAScan = state.value.cash!!.basketNumber.isNotEmpty() && state.value.cash!!.articleNumber.isEmpty()
        if (addToCart(focusRequester) && mightBeAScan && state.value.settings.scanBeep) {
            scanBeep()
        }
    }

    /**
     * Mirrors onDoneBasketNumber: with a missing basket number, focus returns to index 0.
     */
    fun onDoneArticleNumber(focusRequester: Array<FocusRequester>) {
        if (state.value.cash == null) {
            return
        }
        if (state.value.cash?.articleNr == 0) {
            return
        }
        if (state.value.cash?.basketNr == 0) {
            focusRequester[0].requestFocus()
            return
        }
        addToCart(focusRequester)
    }

    /**
     * Focus goes to the first missing number; a missing price is handled inside buildCartEntry.
     */
    fun onDonePrice(focusRequester: Array<FocusRequester>) {
        if (state.value.cash == null) {
            return
        }
        if (state.value.cash?.basketNr == 0) {
            focusRequester[0].requestFocus()
            return
        }
        if (state.value.cash?.articleNr == 0) {
            focusRequester[1].requestFocus()
            return
        }
        addToCart(focusRequester)
    }

    /**
     * Returns true only when an entry was built and added, so callers can beep on success.
     */
    fun addToCart(focusRequester: Array<FocusRequester>): Boolean {
        if (state.value.cash == null) {
            return false
        }
        val entry = buildCartEntry(focusRequester) ?: return false
        focusRequester[0].requestFocus()
        // The check letter is computed only when showCode is on; otherwise an empty string is
        // stored.
        val code = if (state.value.settings.showCode) {
            calcCode(entry.basketNumber, entry.articleNumber)
        } else ""
        val entries = state.value.cartEntries.toMutableList()
        // The same basket and article number can be in the cart only once: an earlier entry is
        // replaced and the new one is added at the end.
        val inCart = state.value.cartEntries.firstOrNull {
            it.basketNumber == entry.basketNumber
            &&
            it.articleNumber == entry.articleNumber
        }
        if (inCart != null) {
            entries.remove(inCart)
        }
        entries.add(entry)
        // The entry fields are reset to a new CashData that keeps only the check letter and the
        // added price as the last amount.
        _state.value = _state.value.copy(
            cartEntries = entries,
            message = Message("item_in_cart", entry.basketNumber, entry.articleNumber, entry.text),
            cash = CashData(
                code = code,
                lastCustomerAmount = entry.salesPrice,
                hasLastCustomer = showLastCustomerAlways()
            )
        )
        // Runs after the state update, so the cart already holds the entry that the lookup may
        // flag.
        checkAlreadySold(entry)
        return true
    }

    /**
     * The lookup runs in the background; null means no earlier sale was found and nothing changes.
     */
    private fun checkAlreadySold(entry: CartEntryData) {
        coroutineScope.launch {
            try {
                val datetime = repository.findAlreadySold(entry)
                if (datetime != null) {
                    // This reads the cart as it is when the lookup returns. The flagged copy is
                    // moved to the end of the list, unless the entry left the cart meanwhile.
                    val entries = state.value.cartEntries.toMutableList()
                    if (entries.remove(entry)) entries.add(
                        entry.copy(
                            alreadySold = string("already_sold", formatDateTime(datetime))
                        )
                    )
                    // The error beep and the already_sold message appear even when the entry was
                    // removed from the cart meanwhile.
                    errorBeep()
                    _state.value = _state.value.copy(
                        cartEntries = entries,
                        message = Message("already_sold", string("item_in_cart", entry.basketNumber, entry.articleNumber, entry.text), true)
                    )
                }
            } catch (exc: Exception) {
                errorHandler(exc)
            }
        }
    }

    private fun showLastCustomerAlways() =
        !state.value.settings.hideLastCustomer

    /**
     * A cash point whose path is "test" in any letter case selects the *_test variants of the
     * input error messages.
     */
    private fun isTest(): Boolean =
        state.value.cashPoint?.cashPoint?.path?.lowercase() == "test"

    /**
     * Returns null after showing a message and beeping for each failed check; focus is requested
     * only when the array has that index (0 basket, 1 article, 2 price).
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
        val items = state.value.cashPoint!!.items

        val basketNr = cash.basketNr
        val articleNr = cash.articleNr

        if (basketNr == 0) {
            errorBeep()
            if (focusRequester.isNotEmpty()) {
                focusRequester[0].requestFocus()
            }
            setMessage(if (isTest()) { "missing_basket_number_test" } else { "missing_basket_number" }, false)
            return null
        }
        // Basket numbers must be 1 to 999; an invalid one resets all entry fields.
        if (basketNr < 0 || basketNr > 999) {
            errorBeep()
            if (focusRequester.isNotEmpty()) {
                focusRequester[0].requestFocus()
            }
            _state.value = _state.value.copy(
                message = Message(
                    if (isTest()) {
                        "basket_number_invalid_test"
                    } else {
                        "basket_number_invalid"
                    }, basketNr, typeError = true),
                cash = CashData()
            )
            return null
        }
        if (articleNr == 0) {
            errorBeep()
            if (focusRequester.size > 1) {
                focusRequester[1].requestFocus()
            }
            setMessage(if (isTest()) { "missing_article_number_test" } else { "missing_article_number" }, false)
            return null
        }
        // Article numbers must be 1 to 99.
        if (articleNr < 0 || articleNr > 99) {
            errorBeep()
            if (focusRequester.size > 1) {
                focusRequester[1].requestFocus()
            }
            _state.value = _state.value.copy(
                message = Message(
                    if (isTest()) {
                        "article_number_invalid_test"
                    } else {
                        "article_number_invalid"
                    }, articleNr, typeError = true),
                cash = CashData()
            )
            return null
        }

        // Defaults for an article that is not in the item list: the text " - " and no list price.
        var text = " - "
        var price: BigDecimal? = null
        val item = items.firstOrNull {
            it.basketNumber == basketNr
            &&
            it.articleNumber == articleNr
        }
        // An unlisted article is accepted when its basket exists and the number is within
        // itemsPerNumber; e.g. with 20 per number, article 15 of a used basket passes and needs a
        // typed price, while article 25 is rejected.
        if (item == null) {
            val item = items.firstOrNull {
                it.basketNumber == basketNr
            }
            if (item == null) {
                errorBeep()
                if (focusRequester.isNotEmpty()) {
                    focusRequester[0].requestFocus()
                }
                _state.value = _state.value.copy(
                    message = Message(
                    if (isTest()) {
                        "basket_number_not_used_test"
                    } else {
                        "basket_number_not_used"
                    }, basketNr, typeError = true),
                    cash = CashData()
                )
                return null
            }
            if (articleNr > cashPoint.itemsPerNumber) {
                errorBeep()
                if (focusRequester.size > 1) {
                    focusRequester[1].requestFocus()
                }
                _state.value = _state.value.copy(
                    message = Message("article_number_out_of_range", articleNr, cashPoint.itemsPerNumber, typeError = true),
                    cash = CashData(basketNumber = cash.basketNumber, basketNr = basketNr, hasLastCustomer = showLastCustomerAlways())
                )
                return null
            }
        } else {
            text = item.text
            if (item.color != null) {
                text += " ${item.color}"
            }
            price = item.price
        }
        // A typed sales price overrides the list price, and price keeps the list value so the
        // journal can show both; without either the price field gets focus.
        val salesPrice = if (cash.salesPrice == null) {
            if (price != null) {
                price
            } else {
                errorBeep()
                if (focusRequester.size > 2) {
                    focusRequester[2].requestFocus()
                }
                setMessage("missing_price", false)
                return null
            }
        } else {
            cash.salesPrice
        }
        return CartEntryData(
            eventId = cashPoint.eventId,
            basketNumber = basketNr,
            articleNumber = articleNr,
            text = text,
            price = price,
            salesPrice = salesPrice,
            alreadySold = null
        )
    }

    // check letter derived from basket and article number
    private fun calcCode(basketNr: Int, articleNr: Int): String {
        // Example: basket 12 and article 3 give 3*7 + 12*7 = 105, and 105 % 26 = 1, which selects
        // "B".
        val v = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        val x = articleNr * 7 + basketNr * 7
        val i = x % 26
        return v[i].toString()
    }

    /**
     * Only asks for confirmation; nothing is booked until bookCart runs, and an empty cart or
     * missing cash point leaves the state unchanged.
     */
    fun startBookCart() {
        if (state.value.cashPoint != null && state.value.cartEntries.isNotEmpty()) {
            _state.value = _state.value.copy(
                message = Message("book_cart"),
                cash = CashData(book = true, hasLastCustomer = false),
            )
        }
    }

    /**
     * Focus is requested before the state check, so it moves even without an open cash session.
     */
    fun cancelBooking(focusRequester: FocusRequester?) {
        focusRequester?.requestFocus()
        if (state.value.cash != null) {
            _state.value = _state.value.copy(
                message = Message("book_cart_cancelled"),
                cash = state.value.cash?.copy(
                    book = false,
                    hasLastCustomer = showLastCustomerAlways()
                )
            )
        }
    }

    /**
     * ec is passed through to the repository with the cart; count, total and change are captured
     * first because the cart and cash fields are reset afterwards.
     */
    fun bookCart(focusRequester: FocusRequester?, ec: Boolean) {
        focusRequester?.requestFocus()
        val lastCount = state.value.cartEntries.size
        val lastTotal = cartTotal()
        val lastBack = _state.value.cash?.back
        val message = Message("next_customer")
        // Without a cash point or with an empty cart nothing is booked; the screen just moves on
        // to the next customer.
        if (state.value.cashPoint == null || state.value.cartEntries.isEmpty()) {
            _state.value = _state.value.copy(
                message = message,
                cartEntries = listOf(),
                cash = CashData(lastCustomerAmount = lastTotal)
            )
        } else {
            val cashPoint = state.value.cashPoint!!
            val data = cashPoint.cashPoint
            // The backup file is resolved before the launch, from the current cash point and
            // today's date.
            val backupfile = getBackupFile()
            coroutineScope.launch {
                try {
                    val journal = repository.bookCart(
                        data,
                        state.value.cartEntries,
                        ec,
                        backupfile
                    )
                    logger.debug("journal entries=" + journal.size)
                    // The summary of the booked cart becomes lastCustomer, and revenue and journal
                    // views are cleared because their data is now out of date.
                    _state.value = _state.value.copy(
                        message = message,
                        cartEntries = listOf(),
                        hasUnsavedJournal = true,
                        lastCustomer = LastCustomerData(
                            lastCount = lastCount,
                            lastTotal = lastTotal,
                            lastBack = lastBack
                        ),
                        cash = CashData(hasLastCustomer = true),
                        revenue = null,
                        journal = null
                    )
                    // The entries returned by the booking are sent at once when direct upload is
                    // enabled.
                    directUpload(data, journal)
                } catch (exc: Exception) {
                    errorHandler(exc)
                }
            }
        }
    }

    /**
     * Suggests at most three amounts a customer may hand over, from the cart total in whole units
     * (fractions are cut off by toInt). E.g. 12 gives 15, 20 and 50; 37 gives only 50; 63 gives 65
     * and 70.
     */
    fun suggestGiven(): List<BigDecimal> {
        val max = 3
        val v = mutableListOf<BigDecimal>()
        // x is the units digit, y the tens in tens and z the hundreds in hundreds, e.g. 163 splits
        // into 3, 60 and 100.
        val total = cartTotal().toInt()
        val x = total % 10
        val y = (total / 10) % 10 * 10
        val z = total / 100 * 100
        if (x < 5) {
            v.add(BigDecimal(z + y + 5))
        }
        if (v.size < max && y < 10) {
            v.add(BigDecimal(z + 10))
        }
        if (v.size < max && y < 20) {
            v.add(BigDecimal(z + 20))
        }
        if (v.size < max && y < 50) {
            v.add(BigDecimal(z + 50))
        }
        if (v.size < max && y > 50 && x > 0) {
            v.add(BigDecimal(z + y + 10))
        }
        return v
    }

    /**
     * Change is the given amount minus the cart total with two decimals, e.g. given "20" for a
     * total of 12.50 shows 7.50; less than the total gives a negative value.
     */
    fun setGiven(text: String) {
        val cash = _state.value.cash
        if (cash != null) {
            val p = text.replace(',', '.')
            try {
                val amount = BigDecimal(p)
                val back = amount.subtract(cartTotal()).setScale(2, RoundingMode.HALF_EVEN)
                _state.value = _state.value.copy(
                    message = null,
                    cash = cash.copy(
                        given = text,
                        back = back
                    )
                )
            } catch (exc: Exception) {
                // The text stays as typed (empty, or not yet a number) and no change is shown.
                _state.value = _state.value.copy(cash = cash.copy(given = text, back = null))
            }
        }
    }

    fun onDoneGiven(focusRequester: FocusRequester?) {
        bookCart(focusRequester, false)
    }

    /**
     * First step of a two-step removal: it only records the entry so the UI can ask for
     * confirmation.
     */
    fun startRemoveFromCart(entry: CartEntryData) {
        val cash = _state.value.cash
        if (cash != null) {
            _state.value = _state.value.copy(
                message = null,
                cash = cash.copy(
                    removeEntry = entry
                )
            )
        }
    }

    /**
     * Without a pending removeEntry nothing is removed and false is returned; the entry passed in,
     * not removeEntry, is taken out, and the entry fields are reset.
     */
    fun removeFromCart(entry: CartEntryData, focusRequester: FocusRequester?): Boolean {
        val cash = _state.value.cash
        if (cash?.removeEntry == null) {
            return false
        }
        focusRequester?.requestFocus()
        val entries = state.value.cartEntries.toMutableList()
        entries.remove(entry)
        _state.value = _state.value.copy(
            message = null,
            cartEntries = entries,
            cash = CashData()
        )
        return true
    }

    fun cancelRemoveFromCart(focusRequester: FocusRequester?) {
        val cash = _state.value.cash
        if (cash != null) {
            focusRequester?.requestFocus()
            _state.value = _state.value.copy(
                message = null,
                cash = cash.copy(
                    removeEntry = null
                )
            )
        }
    }

    /**
     * Any previous revenue is kept while loading, or a placeholder with the event name, date and
     * zero counts is shown, so the screen has data during the request.
     */
    fun loadRevenueData() {
        clearMessage()
        val cashPoint = _state.value.cashPoint?.cashPoint ?: return
        logger.debug("showRevenueData")

        val revenue = _state.value.revenue ?: RevenueData(
            cashPoint.eventName,
            cashPoint.eventDate,
            0L,
            0L,
            0L,
            null,
            null,
            null,
            null
        )
        _state.value = _state.value.copy(
            revenue = revenue,
            progress = "load_information",
            message = null
        )
        coroutineScope.launch {
            try {
                val data = repository.getRevenueData(cashPoint)
                logger.debug("data={}", data)
                // Scanning is switched off when the data arrives.
                _state.value = _state.value.copy(
                    revenue = data,
                    progress = null,
                    scanning = false
                )
            } catch (exc: Exception) {
                errorHandler(exc)
            }
        }
    }

    fun clearRevenueAndJournalData() {
        _state.value = _state.value.copy(
            progress = null,
            message = null,
            scanning = false,
            revenue = null,
            journal = null
        )
    }

    /**
     * The current search fields, or empty defaults the first time, are used as the filter for the
     * journal query.
     */
    fun loadJournalData() {
        clearMessage()
        val cashPoint = _state.value.cashPoint?.cashPoint ?: return
        logger.debug("loadJournalData")
        val data = _state.value.journal ?: JournalSearchData()
        _state.value = _state.value.copy(
            journal = data,
            progress = "load_information",
            message = null
        )
        coroutineScope.launch {
            try {
                // The result is stored on the same search data that was sent, so edits to the
                // search fields during the request are replaced.
                val j = repository.readJournalData(cashPoint, data)
                logger.debug("data={}", j)
                _state.value = _state.value.copy(
                    journal = data.copy(
                        entries = j
                    ),
                    progress = null,
                    scanning = false
                )
            } catch (exc: Exception) {
                errorHandler(exc)
            }
        }
    }

    /**
     * The search setters work only while journal data is loaded; they change the filter without
     * querying again.
     */
    fun setJournalSearchBasketNumber(text: String) {
        val data = _state.value.journal ?: return
        _state.value = _state.value.copy(
            message = null,
            journal = data.copy(
                basketNumberText = text
            )
        )
    }

    fun setJournalSearchArticleNumber(text: String) {
        val data = _state.value.journal ?: return
        _state.value = _state.value.copy(
            message = null,
            journal = data.copy(
                articleNumberText = text
            )
        )
    }

    fun setJournalSearchText(text: String) {
        val data = _state.value.journal ?: return
        _state.value = _state.value.copy(
            message = null,
            journal = data.copy(
                searchText = text
            )
        )
    }

    /**
     * Entries with cancel set or with a cancelId never get the confirmation; stornoEntry is
     * cleared instead.
     */
    fun startStornoJournal(entry: JournalEntry) {
        val data = _state.value.journal ?: return
        if (entry.cancel || entry.cancelId != null) {
            _state.value = _state.value.copy(
                message = null,
                journal = data.copy(
                    stornoEntry = null
                )
            )
        } else {
            _state.value = _state.value.copy(
                message = null,
                journal = data.copy(
                    stornoEntry = entry
                )
            )
        }
    }

    fun cancelStornoJournal() {
        val data = _state.value.journal ?: return
        _state.value = _state.value.copy(
            message = null,
            journal = data.copy(
                stornoEntry = null
            )
        )
    }

    /**
     * The journal is marked unsaved and the confirmation closed before the repository call starts.
     */
    fun doStornoJournal(journalEntry: JournalEntry) {
        val cashPoint = _state.value.cashPoint?.cashPoint ?: return
        val data = _state.value.journal ?: return
        _state.value = _state.value.copy(
            progress = "storno_booking",
            message = null,
            hasUnsavedJournal = true,
            journal = data.copy(
                stornoEntry = null
            )
        )
        coroutineScope.launch {
            try {
                logger.debug("doStornoJournal=" + formatJournalNumbers(journalEntry))
                val backupfile = getBackupFile()
                // After the cancellation is written, the journal is read again with the same
                // filter so the list shows the new entries.
                val j = repository.stornoJournalEntry(journalEntry, backupfile)
                val entries = repository.readJournalData(cashPoint, data)
                logger.debug("data={}", entries)
                // Revenue is cleared because the cancellation changes the totals.
                _state.value = _state.value.copy(
                    progress = null,
                    message = Message("storno_booking_done"),
                    scanning = false,
                    revenue = null,
                    journal = data.copy(
                        entries = entries
                    )
                )
                // The entries returned for the cancellation go through the same direct upload as a
                // booked cart.
                directUpload(cashPoint, j)
            } catch (exc: Exception) {
                errorHandler(exc)
            }
        }
    }

    // direct upload is switched off after three failed attempts
    fun directUpload(cashPoint: CashPoint, entries: List<JournalEntry>) {
        // Nothing is sent for an empty list, a cash point without security code, or when
        // directUpload is off in the settings.
        if (entries.isEmpty()) {
            return
        }
        if (cashPoint.securityCode.isEmpty()) {
            return
        }
        if (!_state.value.settings.directUpload) {
            return
        }
        coroutineScope.launch {
            // The error count is read when the coroutine starts; a successful upload resets it to
            // 0 and a false result adds one.
            val errors = _state.value.directUploadErrors
            try {
                if (errors >= 3) {
                    return@launch
                }
                var err = errors
                if (repository.uploadBooking(cashPoint, entries)) {
                    err = 0
                } else {
                    err++
                }
                _state.value = _state.value.copy(
                    directUploadErrors = err
                )
                // On the third failure in a row directUpload is set to false in the state only;
                // storeSettings is not called, so the saved settings keep their value.
                if (err >= 3) {
                    _state.value = _state.value.copy(
                        settings = _state.value.settings.copy(
                            directUpload = false
                        )
                    )
                }
            } catch (exc: Throwable) {
                val err = errors + 1
                _state.value = _state.value.copy(
                    directUploadErrors = err
                )
                if (err >= 3) {
                    _state.value = _state.value.copy(
                        settings = _state.value.settings.copy(
                            directUpload = false
                        )
                    )
                }
            }
        }
    }

    /**
     * Scanning starts only with the camera enabled in the settings and a camera present; it also
     * closes any open menu.
     */
    fun startScan() {
        if (!_state.value.settings.enableCamera) {
            return
        }
        if (!hasCamera()) {
            return
        }
        _state.value = _state.value.copy(
            scanning = true,
            menuExpand = ""
        )
    }

    /**
     * Scan results are taken only while scanning, with a cash session open and neither a booking
     * confirmation nor a removal pending.
     */
    fun handleScanResult(text: String) {
        if (!_state.value.scanning) {
            return
        }
        val cash = _state.value.cash
        if (cash != null && !cash.book && cash.removeEntry == null) {
            // The camera may report the same code again and again; a repeat of the last text is
            // dropped so an item is not added twice in a row.
            if (text == state.value.lastScanText) {
                return
            }
            var basketNr = 0
            var articleNr = 0
            var separatorCount = 0
            var second = false
            // Same split as setBasketNumber but without the newline stop: every non-digit is a
            // separator, so "12/3" is valid and "12/3/" is not.
            for (c in text) {
                if (c.isDigit()) {
                    if (!second) {
                        basketNr = basketNr * 10 + (c.code - '0'.code)
                    } else {
                        articleNr = articleNr * 10 + (c.code - '0'.code)
                    }
                } else {
                    separatorCount++
                    if (!second) {
                        second = true
                    }
                }
            }
            if (basketNr > 0 && articleNr > 0 && separatorCount == 1) {
                if (state.value.cash == null) {
                    return
                }
                if (state.value.cashPoint == null) {
                    return
                }
                val cashPoint = state.value.cashPoint!!.cashPoint
                val items = state.value.cashPoint!!.items
                val item = items.firstOrNull {
                    it.basketNumber == basketNr
                    &&
                    it.articleNumber == articleNr
                }
                // Unlike typed input, a scanned code must match a listed item exactly; there is no
                // itemsPerNumber fallback.
                if (item == null) {
                    errorBeep()
                    _state.value = _state.value.copy(
                        lastScanText = text,
                        cash = CashData(),
                        message = Message(
                            "error_item_not_found",
                            basketNr,
                            articleNr,
                            typeError = true
                        )
                    )
                    return
                }
                // Scanned entries also append the size, and both prices come from the item, so no
                // typed price is involved.
                var t = item.text
                if (item.color != null) {
                    t += " ${item.color}"
                }
                if (item.size != null) {
                    t += " ${item.size}"
                }
                val entry = CartEntryData(
                    eventId = cashPoint.eventId,
                    basketNumber = basketNr,
                    articleNumber = articleNr,
                    text = t,
                    price = item.price,
                    salesPrice = item.price,
                    alreadySold = null
                )
                val entries = state.value.cartEntries.toMutableList()
                val inCart = state.value.cartEntries.firstOrNull {
                    it.basketNumber == entry.basketNumber
                    &&
                    it.articleNumber == entry.articleNumber
                }
                if (inCart != null) {
                    entries.remove(inCart)
                }
                entries.add(entry)
                if (state.value.settings.scanBeep) {
                    scanBeep()
                }
                // lastScanText is stored with the successful result as well, and no check letter
                // is set for scanned items.
                _state.value = _state.value.copy(
                    cartEntries = entries,
                    message = Message("item_in_cart", entry.basketNumber, entry.articleNumber, entry.text),
                    lastScanText = text,
                    cash = CashData(
                        lastCustomerAmount = entry.salesPrice,
                        hasLastCustomer = showLastCustomerAlways()
                    )
                )
                checkAlreadySold(entry)
            } else {
                errorBeep()
                _state.value = _state.value.copy(
                    lastScanText = text,
                    cash = CashData(),
                    message = Message("error_invalid_scan_text", text, true)
                )
            }
        }
    }

    /**
     * Reports an unreadable scan once per distinct text, with the same reset and message as an
     * invalid scan.
     */
    fun handleScanIssue(text: String) {
        if (!_state.value.scanning) {
            return
        }
        if (text == state.value.lastScanText) {
            return
        }
        errorBeep()
        _state.value = _state.value.copy(
            lastScanText = text,
            cash = CashData(),
            message = Message("error_invalid_scan_text", text, true)
        )
    }

    fun stopScanning() {
        _state.value = _state.value.copy(
            message = null,
            cash = CashData(),
            scanning = false
        )
    }

    /**
     * One backup file per cash point path and day: path followed by the ISO date (yyyy-MM-dd) and
     * ".jbak", or "backup.jbak" without a cash point; the storage directory is created when
     * missing.
     */
    fun getBackupFile(): File {
        val dir = getStorageDir()
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val cashPoint = state.value.cashPoint?.cashPoint
        val name = if (cashPoint != null) {
            "${cashPoint.path}${LocalDate.now().format(DateTimeFormatter.ISO_DATE)}.jbak"
        } else {
            "backup.jbak"
        }
        return File(dir, name)
    }
}
