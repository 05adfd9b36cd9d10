package de.lorrevik.cashdesk.model

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.platform.UriHandler
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.basket_number_invalid
import cashdesk.composeapp.generated.resources.basket_number_invalid_test
import cashdesk.composeapp.generated.resources.basket_number_not_used
import cashdesk.composeapp.generated.resources.basket_number_not_used_test
import cashdesk.composeapp.generated.resources.inventory_out_items
import cashdesk.composeapp.generated.resources.inventory_wrong_basket
import cashdesk.composeapp.generated.resources.load_information
import de.lorrevik.cashdesk.FilePosition
import de.lorrevik.cashdesk.NumberItem
import de.lorrevik.cashdesk.Repository
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.InventoryOutData
import de.lorrevik.cashdesk.data.Message
import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.format

open class CashDeskViewModel : ViewModel() {

    private val repository: Repository = Repository()

    fun handleScanInventoryOutResult(item: NumberItem, lastScanned: List<String>) {
        val inventoryOut = _state.value.inventoryOut
        if (inventoryOut == null) {
            return
        }
        if (!inventoryOut.inventoryActive) {
            return
        }
        // A scan from another basket is refused and the typed article number is cleared so the
        // next scan starts empty.
        if (item.basketNumber != inventoryOut.basketNr) {
            errorBeep()
            _state.value =
                _state.value.copy(
                    message = Message(
                        Res.string.inventory_wrong_basket,
                        item.basketNumber,
                        item.articleNumber,
                        isError = true
                    ),
                    lastScanned = lastScanned,
                    inventoryOut = inventoryOut.copy(number = "")
                )
            return
        }
        // The scan history is stored before the item is handled, so it is recorded even if
        // handling fails.
        _state.value = _state.value.copy(lastScanned = lastScanned)
        if (handleInventoryOut(item, null)) {
            // The scan beep sounds only when the item was accepted and the beep is enabled in the
            // settings.
            if (state.value.settings.scanBeep) scanBeep()
        }
    }

    fun stopScanning() {
        // Leaving the scanner drops the cash data and the scan history along with the message.
        _state.value = _state.value.copy(
            message = null,
            cashData = CashData(),
            scanning = false,
            lastScanned = emptyList()
        )
    }

    /** Backup file in the storage directory, named after the loaded event if there is one. */
    fun getBackupFile(): FilePosition {
        val directory = getStorageDir()
        val event = state.value.cashPoint?.cashPoint
        // The file is the event path plus the event date in ISO basic form (yyyyMMdd, no dashes),
        // for example path "bazar" gives "bazar" followed by the eight digits and ".jbak".
        val path = if (event != null) event.path + event.eventDate.format(LocalDate.Formats.ISO_BASIC) + ".jbak" else "backup.jbak"
        return getFileInDir(directory, path)
    }

    open fun getFileInDir(dir: FilePosition?, file: String): FilePosition {
        // Without a directory the bare file name is used.
        return if (dir == null)
            FilePosition(file)
        else
            FilePosition(dir.path.let { if (!it.endsWith("/") && !it.endsWith("\\")) "$it/" else it } + file)
    }

    open fun getStorageDir() : FilePosition? {
        return null
    }

    open fun getJournalDir() : FilePosition? {
        return null
    }

    fun getCol1Name(): String {
        // The default name is used when no cash point is loaded or its column name is empty.
        return state.value.cashPoint?.cashPoint?.col1name?.ifEmpty { "Farbe" } ?: "Farbe"
    }

    fun getCol2Name(): String {
        return state.value.cashPoint?.cashPoint?.col2name?.ifEmpty { "Größe" } ?: "Größe"
    }

    fun getCol3Name(): String {
        return state.value.cashPoint?.cashPoint?.col3name?.ifEmpty { "Vollständig" } ?: "Vollständig"
    }

    open fun getDeviceName(): String {
        return ""
    }

    fun showManual(uriHandler: UriHandler) {
        showUrl("https://www.cashdesk-app.example/deploy/HandbuchKasse.pdf", uriHandler)
    }

    fun showUrl(url: String, uriHandler: UriHandler) {
        uriHandler.openUri(url)
    }


    open fun useFiles(): Boolean {
        // File use follows direct filesystem access unless a platform overrides it.
        return useFileSystem()
    }

    // true on platforms with direct filesystem access
    open fun useFileSystem(): Boolean = false

    // true if camera permission is already granted
    open fun hasCameraPermission(): Boolean = false

    open fun checkInternetAccess() : Boolean {
        return false;
    }

    open fun errorBeep() {}

    open fun warningBeep() {}

    open fun scanBeep() {}

    // true on platforms with a camera
    open fun hasCamera(): Boolean = false

    // false on platforms where the on-screen input field is not needed
    open fun useSoftwareKeyboard(): Boolean = true

    // Shows the software keyboard only when it is forced in the settings; otherwise hides it.
    open fun showSoftwareKeyboard(keyboard: SoftwareKeyboardController?, show: Boolean) {
        // Without a keyboard controller nothing is shown or hidden.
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
        // The screen that is already open is not opened a second time.
        if (getCurrentScreen() == Screens.INVENTORY_OUT) {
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
        if (getCurrentScreen() == Screens.INVENTORY) {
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
        // Each opening starts with an empty basket entry, so a previous basket does not carry
        // over.
        _state.value = _state.value.copy(
            message = null,
            inventoryOut = InventoryOutData(),
            enteredNumberText = "",
        )
        navigate(Screens.INVENTORY_OUT)
    }

    fun getInventoryOutNumberText(): String {
        val inventoryOut = _state.value.inventoryOut ?: InventoryOutData()
        // The same field shows the basket number until the inventory is active, then the article
        // number.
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

    fun doneInventoryOutNumberText(focusRequester: FocusRequester) {
        val inventoryOut = _state.value.inventoryOut ?: InventoryOutData()
        // Enter finishes an article once the inventory runs; before that it starts the basket.
        if (inventoryOut.inventoryActive) {
            doneInventoryOutNumber(focusRequester)
        }
        else {
            startInventoryOut(focusRequester)
        }
    }

    fun setInventoryOutBasketNumber(text: String, focusRequester: FocusRequester) {
        val inventoryOut = _state.value.inventoryOut ?: InventoryOutData()
        _state.value = _state.value.copy(
            message = null,
            inventoryOut = inventoryOut.copy( basketNumber = text),
        )
        // Each copy below starts from the state captured before the raw text was stored, so it
        // must repeat basketNumber or basketNr to keep them.
        val result = parseNumber(text)
        val number = result.basketNumber
        if (number > 0) {
            _state.value = _state.value.copy(
                inventoryOut = inventoryOut.copy( basketNumber = text, basketNr = number),
            )
        }
        // Enter (a newline in the text) starts the inventory only when a basket number above zero
        // was parsed.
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

    fun startInventoryOut(focusRequester: FocusRequester): Boolean {
        val inventoryOut = _state.value.inventoryOut
        if (inventoryOut == null) {
            return false
        }
        // Zero means no basket number has been parsed yet, so focus goes back to the field and the
        // inventory state resets.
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
        // Valid basket numbers run from 1 to 999; a fresh InventoryOutData clears the entry so the
        // next input starts over.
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
                        inventoryOut.basketNr,
                        isError = true
                    ),
                    inventoryOut = InventoryOutData(),
                )
            return false
        }

        // The basket counts as used if any item of the loaded cash point carries its number.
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
                        inventoryOut.basketNr,
                        isError = true),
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

        // The list loads asynchronously, so this call returns true while the items are still
        // loading and the loading message shows until the coroutine finishes.
        viewModelScope.launch {
            try {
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
                    message = Message(Res.string.inventory_out_items, items.size, isError = false),
                    inventoryOut = inventoryOut.copy(
                        inventoryActive = true,
                        items = items,
                        removedItems = outItems
                    ),
                )
            } catch (e: Exception) {
                errorHandler(e)
            }
        }

        return true
    }

}
