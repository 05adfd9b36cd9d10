package de.lorrevik.cashdesk.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.error_invalid_scan_text
import cashdesk.composeapp.generated.resources.error_item_not_found
import cashdesk.composeapp.generated.resources.item_in_cart
import cashdesk.composeapp.generated.resources.storno_booking
import cashdesk.composeapp.generated.resources.storno_booking_done

import co.touchlab.kermit.Logger
import de.lorrevik.cashdesk.CashPoint
import de.lorrevik.cashdesk.JournalEntry
import de.lorrevik.cashdesk.NumberItem
import de.lorrevik.cashdesk.Repository
import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.Message
import de.lorrevik.cashdesk.data.Money

import kotlinx.coroutines.launch

open class CashDeskViewModel : ViewModel() {

    private val repository = Repository()
    private val logger = Logger.withTag("ViewModel")

    fun doStornoJournal(journalEntry: JournalEntry) {
        val cashPoint = _state.value.cashPoint?.cashPoint ?: return
        val currentJournalData = state.value.journal ?: return
        // The selected entry is cleared and a title shown before the background storno starts.
        _state.value = _state.value.copy(
            stormoUpdating = true,
            title = Res.string.storno_booking,
            message = null,
            journal = currentJournalData.copy(selectedEntry = null)
        )
        viewModelScope.launch {
            try {
                logger.d { "doStornoJournal="+formatJournalNumbers(journalEntry) }
                val stornoItems = repository.stornoJournalEntry(journalEntry, backupFile)
                // The journal is reread so the list includes the storno bookings.
                val journalData = repository.readJournalData(cashPoint, currentJournalData)
                logger.d { "data="+journalData.size }
                _state.value = _state.value.copy(
                    title = null,
                    scanning = false,
                    progress = null,
                    journal = currentJournalData.copy(data = journalData, selectedEntry = null),
                    message = Message(Res.string.storno_booking_done)
                )
                // Upload runs after the state update and returns early for an empty list, a
                // missing security code or disabled direct upload.
                directUpload(cashPoint, stornoItems)
            } catch (e: Exception) {
                errorHandler(e)
            }
        }
    }

    fun directUpload(cashPoint: CashPoint, entries: List<JournalEntry>) {
        if (entries.isEmpty()) return
        if (cashPoint.securityCode.isEmpty()) return
        if (!_state.value.settings.directUpload) return
        viewModelScope.launch {
            // The counter is read when the coroutine starts, not when directUpload is called.
            var errors = _state.value.directUploadErrors
            try {
                // After three counted failures uploads are skipped; the third failure also
                // switches directUpload off in settings.
                if (errors>=3) return@launch
                val rs = repository.uploadBooking(cashPoint, entries)
                if (rs) {
                    errors = 0
                } else {
                    errors = errors +1
                    _state.value = _state.value.copy(directUploadErrors = errors)
                }
                if (errors>=3) {
                    _state.value = _state.value.copy(settings = _state.value.settings.copy(directUpload = false))
                }
            } catch (e: Throwable) {
                errors = errors +1
                _state.value = _state.value.copy(directUploadErrors = errors)
                if (errors>=3) {
                    _state.value = _state.value.copy(settings = _state.value.settings.copy(directUpload = false))
                }
            }
        }
    }

    fun startScan() {
        if (state.value.settings.enableCamera && hasCamera()) {
            // Clearing lastScanTexts lets codes from a previous session be scanned again.
            _state.value = _state.value.copy(scanText = "", scanning = true, lastScanTexts = listOf())
        }
    }

    /**
     * check if this scanText has been already processed
     */
    fun isLastScanned(scanText: String) =
        state.value.lastScanTexts.contains(scanText)

    fun addLastScanned(scanText: String): List<String> {
        if (state.value.lastScanTexts.contains(scanText)) return state.value.lastScanTexts
        return state.value.lastScanTexts.toMutableList().apply {
            // Keeps at most three recent texts, dropping the oldest first: [a, b, c] plus d gives
            // [b, c, d].
            if (size > 2) this.removeAt(0)
            this.add(scanText)
        }
    }

    fun handleScanResult(scanText: String) {
        // Scans are ignored while not scanning, while booking, while a deletion waits for
        // confirmation, or when the text was just read.
        if (!state.value.scanning) return
        if (state.value.cash == null) return
        if (state.value.cash!!.book) return  // we are currently booking
        if (state.value.cash!!.removeEntry != null) return  // we are currently confirm a deletion
        if (isLastScanned(scanText)) return

        // Computed before validation so invalid texts are remembered too, and the same bad code
        // does not beep again on every camera frame.
        val lastScanned = addLastScanned(scanText)

        // An empty text falls back to '0', which is not a letter, so nothing is stripped and the
        // parse later rejects it as basket 0.
        val lastChar = scanText.lastOrNull() ?: '0'
        // A trailing letter is taken as a check code, removed before parsing and later passed to
        // checkCheckSum.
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

        // Digits before the first non-digit build the basket number and digits after it build the
        // article number, so "12-34" gives basket 12, article 34; every non-digit is counted in
        // invalid.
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
                errorBeep()
                _state.value = _state.value.copy(
                    cash = CashData(),
                    message = Message(Res.string.error_item_not_found, args = arrayOf(
                        basket,
                        article
                    ), error = true),
                    lastScanTexts = lastScanned
                )
            }
        } else {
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
        val cashPoint = state.value.cashPoint!!.cashPoint
        val text = buildString {
            append(item.text)
            if (item.color != null) append(" (").append(item.color).append(")")
            if (item.size != null) append(" ").append(item.size)
        }
        val cartEntry = CartEntryData(
            eventId = cashPoint.eventId,
            basketNumber = item.basketNumber,
            articleNumber = item.articleNumber,
            text = text,
            availablePrice = item.price,
            salesPrice = item.price,
            fee = Money(),
            null,
        )
        // An entry with the same basket and article number is replaced, so rescanning moves it to
        // the end instead of duplicating it.
        val cart = _state.value.cartEntries.toMutableList()
        state.value.cartEntries.firstOrNull {
            it.basketNumber == cartEntry.basketNumber && it.articleNumber == cartEntry.articleNumber
        }?.let {
            cart.remove(it)
        }
        cart.add(cartEntry)
        val msg = Message(Res.string.item_in_cart, arrayOf(cartEntry.basketNumber, cartEntry.articleNumber, cartEntry.text))
        val emptyCash = CashData(lastCartItemPrice = cartEntry.salesPrice, showLastCustomerAlways = showLastCustomerAlways())
        if (state.value.settings.scanBeep)
            scanBeep()
        _state.value = _state.value.copy(
            cash = emptyCash,
            cartEntries = calcBuyerFee(cart),
            lastScanTexts = lastScanned,
            message = msg
        )
        // The check code is verified only after the item is already in the cart.
        if (lastChar.isLetter()) {
            checkCheckSum(cartEntry, lastChar)
        }
        checkAlreadySold(cartEntry)
    }

}
