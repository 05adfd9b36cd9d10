package de.lorrevik.cashdesk.model

import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.cash.sqldelight.db.SqlDriver
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.cash_desk_description
import cashdesk.composeapp.generated.resources.exception
import cashdesk.composeapp.generated.resources.loading_data
import cashdesk.composeapp.generated.resources.open_cash_point_description
import co.touchlab.kermit.Logger
import de.lorrevik.cashdesk.CashDeskException
import de.lorrevik.cashdesk.Repository
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.LoginData
import de.lorrevik.cashdesk.data.Message
import de.lorrevik.cashdesk.data.Money
import de.lorrevik.cashdesk.format
import de.lorrevik.cashdesk.getPlatform
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.StringResource

class CashDeskViewModel : ViewModel() {

    private var initialized: Boolean = false
    private val repository = Repository()
    private val _state = mutableStateOf(
        CashDeskStatus(
            message = Message(Res.string.cash_desk_description),
        )
    )
    private val logger = Logger.withTag("ViewModel")

    val state: State<CashDeskStatus> = _state

    fun isInitialized() = initialized

    fun init(driver: SqlDriver) {
        logger.d { "init"}
        _state.value = _state.value.copy(
            title = Res.string.loading_data,
            message = null)
        repository.setSqlDriver(driver)
        // This is set before the coroutine runs, so isInitialized() is true while data is still
        // loading and also after loading fails.
        initialized = true
        viewModelScope.launch {
            try {
                var settings = repository.getSettings()
                // When camera permission is missing, the camera setting is switched off and saved,
                // so the saved settings also lose it.
                if (settings.enableCamera && !hasCameraPermission()) {
                    // if camera permission is needed and is not available, we disable it
                    settings = settings.copy(enableCamera = false)
                    repository.saveSettings(settings)
                }
                val data = repository.getCurrent()
                // With no current cash point, only the login form is shown, prefilled with the
                // device name. The cash and cart fields are left untouched.
                if ( data == null ) {
                    _state.value = _state.value.copy(
                        title = null,
                        message = Message(Res.string.open_cash_point_description),
                        login = LoginData(cashRegisterName = getDeviceName()),
                        settings = settings
                    )
                    return@launch
                }
                logger.d { "data=${data.overview}" }
                val unsavedJournal = repository.hasUnsavedJournal(data.cashPoint)
                val unsavedInventory = repository.hasUnsavedInventory(data.cashPoint)
                _state.value = _state.value.copy(
                    title = null,
                    message = getCashMessage(data),
                    settings = settings,
                    cash = CashData(),
                    unsavedJournal = unsavedJournal,
                    unsavedInventory = unsavedInventory,
                    cartEntries = emptyList(),
                    cashPoint = data
                )
            } catch (exc: Exception) {
                errorHandler(exc)
            }
        }
    }

    /**
     * An empty menuExpand means no menu is open, which is why expandMenu("") closes menus.
     */
    fun isMenuExpanded(menu: String) = menu == state.value.menuExpand

    fun expandMenu(menu: String) {
        _state.value = _state.value.copy(menuExpand = menu)
    }

    val currentScreen: Screens
        get() = state.value.navHost.last()

    /**
     * Treats navHost as a stack. Navigating to the screen already on top does nothing, to a screen
     * deeper in the stack pops everything above it, and to a new screen pushes it. For example,
     * [HOME, A, B] with A gives [HOME, A].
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
     * The last remaining entry is never popped, so currentScreen's last() always has a screen to
     * return.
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


    fun isUseInventory(): Boolean {
        // When no cash point is loaded, it counts as not inventory-only, so the settings flag
        // alone decides.
        return state.value.settings.useInventory && state.value.cashPoint?.cashPoint?.inventoryOnly != true
    }

    fun isInventoryOnly(): Boolean {
        return state.value.cashPoint?.cashPoint?.inventoryOnly == true
    }

    fun clearRevenueAndJournalData() {
        _state.value = _state.value.copy(
            title = null,
            message = null,
            isLoading = false,
            stockLevel = null,
            journal=null)
    }

    fun setIdentCode(text:String) {
        // When login is null, the text is dropped and login stays null.
        _state.value=_state.value.copy(login = _state.value.login?.copy(identCode=text))
    }

    fun setCashRegisterName(text:String) {
        _state.value=_state.value.copy(login = _state.value.login?.copy(cashRegisterName=text))
    }

    fun setSecurityCode(text:String) {
        _state.value=_state.value.copy(login = _state.value.login?.copy(securityCode=text))
    }

    fun onLogin() {
       openCashPoint()
    }

    fun hasCartEntries() = _state.value.cartEntries.isNotEmpty()

    fun clearCart() {
        expandMenu("")
        _state.value = _state.value.copy(
            message = null,
            cash = CashData(),
            cartEntries = emptyList(),
            inventory = emptyList()
        )
    }

    fun errorHandler(exc: Exception, textKey: StringResource? = null) {
        logger.w(exc) { "error handler"}
        // Any error reopens the cash data (closed = false) and drops the journal filter.
        val cash = state.value.cash?.copy(closed = false)
        val journal = _state.value.journal?.copy(filter = null)
        // A CashDeskException shows its own user message and leaves error unchanged. Other
        // exceptions show their text and are stored in error.
        if (exc is CashDeskException) {
            _state.value = _state.value.copy(
                title = null,
                message = exc.userMessage,
                menuExpand = "",
                cash = cash,
                journal = journal)
        } else {
            // Exceptions without a message fall back to their toString().
            val msg = exc.message ?: exc.toString()
            _state.value = _state.value.copy(
                title = null,
                message = Message(
                    header = textKey ?: Res.string.exception,
                    text = msg,
                    isError = true
                ),
                menuExpand = "",
                cash = cash,
                journal = journal,
                error = exc)
        }
    }

    fun getStackTrace(exc: Throwable?, len: Int? = null): String {
        exc ?: return ""
        val stackTrace: String = exc.stackTraceToString()
        // len counts characters. A 5000-character trace with len 1000 keeps the first 1000.
        return if (len != null && stackTrace.length > len) {
            stackTrace.substring(0, len)
        }
        else {
            stackTrace
        }
    }

    fun formatPrice(price: Money?): String {
        if (price == null) return ""
        return price.format(state.value.settings.showCurrency).replace("CHF", "Fr")
    }

    fun formatPriceMayIgnoreCents(price: Money?): String {
        if (price == null) return ""
        return price.format(state.value.settings.showCurrency, false).replace("CHF", "Fr")
    }

    fun formatAmount(amount: Long): String {
        return getPlatform().formatAmount(amount)
    }

    private fun cartTotal(): Money {
        // An empty cart sums to an internal value of 0.
        return Money.fromInternalValue(state.value.cartEntries.sumOf { e -> e.salesPrice.internalValue })
    }

    fun formatCartTotal(): String {
        return formatPrice(cartTotal())
    }
}
