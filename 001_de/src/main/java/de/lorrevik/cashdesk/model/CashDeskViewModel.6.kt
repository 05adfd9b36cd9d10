package de.lorrevik.cashdesk.model

import androidx.compose.runtime.internal.StabilityInferred
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.missing_basket_number_test
import cashdesk.composeapp.generated.resources.missing_basket_number
import cashdesk.composeapp.generated.resources.missing_article_number_test
import cashdesk.composeapp.generated.resources.missing_article_number
import cashdesk.composeapp.generated.resources.basket_number_not_used_test
import cashdesk.composeapp.generated.resources.basket_number_not_used
import cashdesk.composeapp.generated.resources.article_number_out_of_range
import cashdesk.composeapp.generated.resources.article_number_invalid_test
import cashdesk.composeapp.generated.resources.article_number_invalid
import cashdesk.composeapp.generated.resources.basket_number_invalid_test
import cashdesk.composeapp.generated.resources.basket_number_invalid
import cashdesk.composeapp.generated.resources.missing_price
import cashdesk.composeapp.generated.resources.book_cart
import cashdesk.composeapp.generated.resources.book_cart_cancelled
import cashdesk.composeapp.generated.resources.next_customer

import co.touchlab.kermit.Logger
import de.lorrevik.cashdesk.NumberItem
import de.lorrevik.cashdesk.Repository
import de.lorrevik.cashdesk.calcGivenSuggestions
import de.lorrevik.cashdesk.format
import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.LastCustomerData
import de.lorrevik.cashdesk.data.Message
import de.lorrevik.cashdesk.data.Money

import kotlinx.coroutines.launch

@StabilityInferred(parameters = 0)
open class CashDeskViewModel : ViewModel() {

    private val repository = Repository()
    private val logger = Logger.withTag("ViewModel")

    /**
     * Checks the input in a fixed order (basket number, article number, list lookup, price) and
     * stops at the first problem. It beeps, focuses the field at fault and sets a message, then
     * returns null. Focus index 0 is the basket field, 1 the article field and 2 the price field.
     * Each index is guarded by the array size, so a shorter or empty array only skips the focus.
     */
    private fun buildCartEntry(focusRequester: Array<FocusRequester>): CartEntryData? {
        with(state.value) {
            val currentCash: CashData = cash ?: return null
            val cashPoint = cashPoint ?: return null
            val cashPoint1 = cashPoint.cashPoint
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

                // Valid basket numbers are 1..999. Out-of-range input clears the whole cash input,
                // while a missing number only sets the message and keeps what was typed.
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

                // Valid article numbers are 1..99 before the list is consulted. The list may
                // narrow this further through itemsPerNumber below.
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
                    with(cashPoint1) {
                        with(cashPoint) {
                            val cEntries: List<NumberItem> = items
                            var entry = items.find { e ->
                                e.basketNumber == basketNr &&
                                        e.articleNumber == articleNr
                            }

                            if (entry != null) {
                                articleText = entry.text
                                if (!entry.color.isNullOrEmpty()) articleText += " (${entry.color})"
                                if (!entry.size.isNullOrEmpty()) articleText += " ${entry.size}"
                                price = entry.price
                            } else {

                                // No exact match, so check whether the basket number occurs at
                                // all. If it does and the article number is within itemsPerNumber,
                                // neither branch returns. The entry is then built with the " - "
                                // text and no list price, so a typed sales price is required.
                                entry = cEntries.find { e -> e.basketNumber == basketNr }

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

                                    // Keeps the basket number in the input so only the article
                                    // number has to be re-entered.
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
                                                printNr = showLastCustomerAlways(),
                                                basetNumber = currentCash.basetNumber,
                                                basketNr = basketNr
                                            )
                                        )
                                        return null
                                    }
                                }
                            }

                            // A typed sales price takes precedence over the list price. With
                            // neither, the entry is refused and focus moves to the price field.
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

                            return CartEntryData(
                                eventId = eventId,
                                basketNr = basketNr,
                                articleNr = articleNr,
                                articleText = articleText,
                                price = price,
                                priceSum = salesPrice,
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
     * The letter is (7 * basket + 7 * article) mod 26. Example: basket 3, article 2 gives 35 % 26
     * = 9, the tenth letter, 'J'.
     */
    private fun calcCheckCode(basketNr: Int, articleNr: Int): String {
        val characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ"
        return ((basketNr * 7) + (articleNr * 7)).let { x ->
            characters[x % characters.length]
        }.toString()
    }

    private fun calcColorCode(basketNr: Int, @Suppress("UNUSED_PARAMETER") articleNr: Int): Int {
        val cp = state.value.cashPoint ?: return 0
        with(cp) {
            with(cp.cashPoint) {
                // A block size of zero or less means no color code, and this return also keeps the
                // division below from dividing by zero.
                if (colorBlock <= 0) return 0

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

              // Consecutive basket numbers share a color in blocks of colorBlock, cycling through
              // ten colors. Example: colorBlock 100 and basket 345 give 3 % 10 = 3, the fourth
              // entry.
              val i = (basketNr / colorBlock) % 10
              return colors[i]
            }
        }
    }

    /**
     * Asks for confirmation only when a cash point is set and the cart has entries. The fresh
     * CashData drops any typed input.
     */
    fun startBookCart() {
        if (state.value.cashPoint != null && state.value.cartEntries.isNotEmpty()) {
            _state.value = _state.value.copy(
                message = Message(Res.string.book_cart),
                cash = CashData(askConfirmBookCart = true, printNr = false)
            )
        }
    }

    /**
     * Only the confirmation flag is cleared. The cart and the typed input stay as they were.
     */
    fun cancelBooking(focusRequester: FocusRequester?) {
        focusRequester?.requestFocus()

        val currentCash = state.value.cash
        if (currentCash != null) {
            _state.value = _state.value.copy(
                message = Message(Res.string.book_cart_cancelled),
                cash = currentCash.copy(
                    askConfirmBookCart = false,
                    printNr = showLastCustomerAlways(), // cart is NOT deleted
                )
            )
        }
    }

    fun bookCart(focusRequester: FocusRequester?, ec: Boolean) {
        focusRequester?.requestFocus()

        // These values are taken before the coroutine runs, because a successful booking clears
        // the cart and cash. They feed the last-customer summary.
        val lastCount = state.value.cartEntries.count()
        val lastToPay = cartToPay()
        val lastBack = state.value.cash?.back
        val message = Message(Res.string.next_customer)
        // The booking works on this copy, so later changes to the state list do not alter what is
        // booked.
        val entries = state.value.cartEntries.toList()
        // Without a cash point or entries nothing is booked. The cart is cleared and only the
        // amount to pay is kept.
        if( state.value.cashPoint == null || entries.isEmpty() ) {
            _state.value = _state.value.copy(
                cartEntries = emptyList(),
                message = message,
                cash = CashData(toPayTotal = lastToPay),
            )
            return
        }

        val cashPoint =  state.value.cashPoint!!
        with( cashPoint) {
            val cashPoint1 = cashPoint.cashPoint
            val backup = backupFile
            viewModelScope.launch {
                try {
                    @Suppress("UNUSED_VARIABLE") val buyerFee = (cartToPay() - cartTotal())
                    val journal =
                        repository.bookCart(cashPoint1, entries, ec, backup)
                    logger.d { "journal entries=${journal.size}" }
                  // Signalisiere Erfolg
                    _state.value = _state.value.copy(
                        message = message,
                        cartEntries = emptyList(),
                        showLastCustomer = true,
                        removeCartEntry = null,
                        editCartEntry = null,
                        cash = CashData(printNr = true),
                        lastCustomer = LastCustomerData(
                            lastCount,
                            lastToPay,
                            lastBack
                        )
                    )
                    // The state is reset before the upload. If the upload throws, the cart is
                    // already cleared and errorHandler still receives the exception.
                    directUpload(cashPoint1, journal)
                } catch (e: Exception) {
                    // A failure in bookCart leaves the cart and input untouched, so the booking
                    // can be repeated.
                    errorHandler(e)
                }
            }
        }
    }


    /**
     * Asks for three suggestions derived from the current amount to pay.
     */
    fun suggestGiven() = calcGivenSuggestions(cartToPay(), 3)

  fun setGiven(text: String) {
      with(_state.value) {
        cash?.let { currentCash ->
          try {
            // Accepts a decimal comma as well as a point.
            val p = text.replace(',', '.')
            val given = Money(p)
            val back = given - cartToPay()
            this@CashDeskViewModel._state.value = copy(
              cash = currentCash.copy(given = format(given, nf = false), back = back)
            )
          } catch (_: Exception) {
            // silent
          }
        }
      }
    }

    fun onDoneGiven(focusRequester: FocusRequester?) {
        // Completing the given amount books the cart as a non-EC payment.
        bookCart(focusRequester, ec = false)
    }

    /**
     * Only marks the entry for removal, and does nothing when there is no cash input state.
     */
    fun startRemoveFromCart(entry: CartEntryData) {
      with(_state.value) {
        cash?.let { currentCash ->
          _state.value = copy(
            cash = currentCash.copy(
              removeCartEntry = entry
            )
          )
        }
      }
    }

}
