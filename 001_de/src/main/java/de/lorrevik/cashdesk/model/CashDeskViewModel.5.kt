package de.lorrevik.cashdesk.model

import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.already_sold
import cashdesk.composeapp.generated.resources.article_number_invalid
import cashdesk.composeapp.generated.resources.article_number_invalid_test
import cashdesk.composeapp.generated.resources.basket_number_invalid
import cashdesk.composeapp.generated.resources.basket_number_invalid_test
import cashdesk.composeapp.generated.resources.invalid_item_check_sum
import cashdesk.composeapp.generated.resources.invalid_price
import cashdesk.composeapp.generated.resources.invalid_price_maximum
import cashdesk.composeapp.generated.resources.item_in_cart
import de.lorrevik.cashdesk.Repository
import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.Message
import de.lorrevik.cashdesk.data.Money
import kotlinx.coroutines.launch

open class CashDeskViewModel: ViewModel() {
    private val repository = Repository()
    /**
     * Validate price format and check maximum price; clears the check code and last sales price of the input.
     */
    fun setPrice(text: String) {
        // The raw text is kept in `price` below, so the field still shows what was typed even when
        // parsing fails.
        val p = text.replace(',', '.') // always use . for floating point number
        try {
            val price = Money(p).round50()
            // Without a configured cash point the repository default limit applies.
            val maxPrice = _state.value.cashPoint?.cashPoint?.maxPrice ?: repository.DEF_MAX_PRICE
            // The limit is checked against the rounded value, not the typed one.
            if (price > maxPrice) {
                _state.value = _state.value.copy(
                    cash = state.value.cash?.copy(
                        price = text,
                        priceValue = null,
                        tempCheckCode = null,
                        lastSalesPrice = null
                    ),
                    message = Message(
                        Res.string.invalid_price_maximum,
                        text,
                        formatPrice(maxPrice),
                        isError = true
                    )
                )
            } else {
                _state.value = _state.value.copy(
                    message = null,
                    cash = state.value.cash?.copy(
                        price = text,
                        priceValue = price,
                        tempCheckCode = null,
                        lastSalesPrice = null
                    )
                )
            }
        } catch (exc: Exception) {
            // Any parse failure from Money lands here; priceValue becomes null and the old check
            // code and last price are cleared, as on the other paths.
            _state.value = _state.value.copy(
                cash = state.value.cash?.copy(
                    price = text,
                    priceValue = null,
                    tempCheckCode = null,
                    lastSalesPrice = null
                ),
                message = Message(Res.string.invalid_price, text, isError = true)
            )
        }
    }


    /**
     * Validate basket and article number and add the entry to the cart; beeps on a probable scanner input
     * (basket field filled, article field empty).
     */
    fun onDoneBasketNumber(focusRequester: Array<FocusRequester>) {
        if (state.value.cash == null || state.value.cash!!.basketNr == 0) {
            return
        }
        if (state.value.cash!!.basketNr > 999) {
            errorBeep()
            if (focusRequester.isNotEmpty()) focusRequester[0].requestFocus()
            // The message reads the rejected number before the reset is stored, because the copy
            // arguments are evaluated before the assignment.
            _state.value = _state.value.copy(
                cash = CashData(),
                message = Message(
                    if (isTest()) Res.string.basket_number_invalid_test else Res.string.basket_number_invalid,
                    state.value.cash!!.basketNr,
                    isError = true
                )
            )
            return
        }
        // Callers must pass at least two requesters: basket field first, article field second.
        if (state.value.cash!!.articleNr == 0) {
            // jump to article number input
            focusRequester[1].requestFocus()
            return
        }
        if (state.value.cash!!.articleNr > 99) {
            errorBeep()
            if (focusRequester.isNotEmpty()) focusRequester[0].requestFocus()
            _state.value = _state.value.copy(
                cash = CashData(),
                message = Message(
                    if (isTest()) Res.string.article_number_invalid_test else Res.string.article_number_invalid,
                    state.value.cash!!.articleNr,
                    isError = true
                )
            )
        }
        // This must be worked out before addToCart, which replaces the input with a fresh
        // CashData. Only the basket field filled means the whole code came from one scan.
        val mightBeAScan = state.value.cash!!.basetNumber.isNotEmpty() && state.value.cash!!.articleNumber.isEmpty()
        if (addToCart(focusRequester) && mightBeAScan && state.value.settings.scanBeep) {
            scanBeep()
        }
    }

    /**
     * Add the entry to the cart, or jump to the basket field if the basket number is missing.
     */
    fun onDoneArticleNumber(focusRequester: Array<FocusRequester>) {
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
        if (state.value.cash == null) {
            return false
        }
        // Captured before the entry is built, because the input state is reset further down.
        val checkSum = state.value.cash?.checkSum
        val entry = buildCartEntry(focusRequester) ?: return false
        focusRequester[0].requestFocus()
        // Empty code and colour 0 mean the setting is off.
        val checkCode = if (state.value.settings.showCode) calcCheckCode(entry.basketNumber, entry.articleNumber) else ""
        val colorCode = if (state.value.settings.showColor) calcColorCode(entry.basketNumber, entry.articleNumber) else 0
        val entryLst = _state.value.cartEntries.toMutableList()
        val alreadyInCart = state.value.cartEntries.firstOrNull {
            it.basketNumber == entry.basketNumber && it.articleNumber == entry.articleNumber
        }
        // A repeated basket/article pair is not added twice. The old entry is dropped and the new
        // one goes to the end of the list.
        if (alreadyInCart != null) {
            // move item to end of list
            entryLst.remove(alreadyInCart)
        }
        entryLst.add(entry)
        // The input is reset but keeps the last sales price and check code so they can still be
        // shown.
        _state.value =
            _state.value.copy(
                message = Message(
                    Res.string.item_in_cart,
                    entry.basketNumber,
                    entry.articleNumber,
                    entry.text
                ),
                cartEntries = calcBuyerFee(entryLst),
                cash = CashData(
                    tempCheckCode = checkCode,
                    tempCheckColor = colorCode,
                    lastSalesPrice = entry.salesPrice,
                    showLastSoldToBuyer = showLastCustomerAlways()
                )
            )
        // Both checks run after the update so their warnings replace the item_in_cart message. The
        // sold check is async, so its warning can arrive later.
        checkCheckSum(entry, checkSum)
        checkAlreadySold(entry)
        return true
    }

    /**
     * Check asynchronously whether the item was already sold; replaces the cart entry with a marked copy if so.
     */
    private fun checkAlreadySold(entry: CartEntryData) {
        viewModelScope.launch {
            try {
                val alreadySold = repository.findAlreadySold(entry)
                if (alreadySold != null) {
                    // Cart entries are re-read here because the cart may have changed while the
                    // lookup ran.
                    val entryLst = _state.value.cartEntries.toMutableList()
                    // warn about item that was already sold
                    val warningEntry = entry.copy(
                        alreadySold = Message(
                            Res.string.already_sold,
                            formatDateTime(alreadySold)
                        )
                        )
                    // The entry is matched by equality with the one that was added.
                    entryLst.remove(entry)
                    entryLst.add(warningEntry)
                    warningBeep()
                    val item = formatCartEntry(entry)
                    _state.value =
                        _state.value.copy(
                            message = Message(Res.string.already_sold, item, isError = true),
                            cartEntries = calcBuyerFee(entryLst)
                        )
                }
            } catch (exc: Exception) {
                // On a failed lookup the cart stays unchanged.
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
        if (code == null) {
            return
        }
        // Only letters are compared; any other check sum character is ignored.
        if (code.isLetter()) {
            val calcCheckSum = calcCheckSum(entry)
            if (code != calcCheckSum) {
                warningBeep()
                _state.value =
                    _state.value.copy(
                        message = Message(
                            Res.string.invalid_item_check_sum,
                            entry.text,
                            isError = true
                        )
                    )
            }
        }
    }

    /**
     * Calculate check sum letter from entry name and price hash.
     */
    private fun calcCheckSum(entry: CartEntryData): Char {
        val letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"
        // hash = sum of characters from 'A' to 'z':
        var hash = 0
        entry.text.forEach {
            val v = it.code
            // This range also takes in the six signs between 'Z' and 'a'.
            if (v in 'A'.code..'z'.code) {
                hash += v
            }
        }
        entry.price?.let {
            // Example: text "Ab" gives 65 + 98 = 163. With a price whose internalValue is 250,
            // hash = 7 * 163 + 250 / 50 = 1146.
            hash = 7 * hash + it.internalValue / 50
        }
        // 1146 % 52 = 2, so the check letter is 'C'.
        return letters[hash % letters.length]
    }

    /**
     * The setting is stored as "hide", so it is negated here.
     */
    private fun showLastCustomerAlways() = !_state.value.settings.hideLastCustomer

    /** True if the current cash point path indicates a test deployment. */
    private fun isTest(): Boolean {
        // The compare ignores case; with no cash point this is false.
        val path = state.value.cashPoint?.cashPoint?.path?.lowercase()
        return path == "test"
    }

    /** True if the test cash point uses the internal security code. */
    fun isIntern(): Boolean {
        val path = state.value.cashPoint?.cashPoint?.path?.lowercase()
        val code = state.value.cashPoint?.cashPoint?.securityCode
        return path == "test" && code == "<intern-security-code>"
    }
}
