package de.lorrevik.cashdesk.model

import androidx.compose.runtime.Composable
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.article_number_invalid
import cashdesk.composeapp.generated.resources.article_number_invalid_test
import cashdesk.composeapp.generated.resources.error_item_already_sold
import cashdesk.composeapp.generated.resources.inventory_checked
import cashdesk.composeapp.generated.resources.inventory_info_count
import cashdesk.composeapp.generated.resources.inventory_info_empty
import cashdesk.composeapp.generated.resources.inventory_item_not_found
import cashdesk.composeapp.generated.resources.inventory_wrong_basket
import cashdesk.composeapp.generated.resources.load_information
import co.touchlab.kermit.Logger
import de.lorrevik.cashdesk.NumberItem
import de.lorrevik.cashdesk.Repository
import de.lorrevik.cashdesk.data.InventoryOutData
import de.lorrevik.cashdesk.data.InventorySearchData
import de.lorrevik.cashdesk.data.Message
import de.lorrevik.cashdesk.data.ParseNumberData
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

open class CashDeskViewModel : ViewModel() {

    private val repository = Repository()

    private val logger = Logger.withTag("ViewModel")

    fun setInventoryOutNumber(text: String, focusRequester: FocusRequester) {
        if (_state.value.inventoryOut?.inventoryActive != true) return
        // Every keystroke clears the previous message and stores the raw text, even if it is not
        // yet parseable.
        _state.value = _state.value.copy(
            message = null,
            inventoryOut = _state.value.inventoryOut?.copy(number = text)
        )
        val parseResult = parseNumber(text)
        // Auto-submits only scanner-style input that ends in a newline, has both numbers positive
        // and exactly one delimiter. Anything else waits for doneInventoryOutNumber.
        if (parseResult.hasNewLine && parseResult.basketNumber > 0 && parseResult.articleNumber > 0
            && parseResult.countDelimiter == 1
        ) {
            handleInventoryOutNumber(parseResult, focusRequester)
        }
    }

    fun doneInventoryOutNumber(focusRequester: FocusRequester) {
        if (_state.value.inventoryOut?.inventoryActive != true) return
        val parseResult = parseNumber(_state.value.inventoryOut?.number ?: "")
        handleInventoryOutNumber(parseResult, focusRequester)
    }

    fun handleInventoryOutNumber(parseResult: ParseNumberData, focusRequester: FocusRequester) {
        if (_state.value.inventoryOut?.inventoryActive != true) return
        val basketNr = parseResult.basketNumber
        // A zero basket number is ignored silently, with no beep or message, and the typed text is
        // kept.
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
        // Only articles of the basket chosen for this inventory are accepted.
        if (basketNr != _state.value.inventoryOut?.basketNr) {
            errorBeep()
            focusRequester.requestFocus()
            _state.value = _state.value.copy(
                message = Message(Res.string.inventory_wrong_basket, arrayOf(basketNr, articleNr), true),
                inventoryOut = _state.value.inventoryOut?.copy(number = "")
            )
            return
        }
        // Throws if cashPoint is null. When several items share the basket and article numbers,
        // only the first is used.
        val item = state.value.cashPoint!!.items.filter {
            it.basketNumber == basketNr && it.articleNumber == articleNr
        }.getOrNull(0)
        if (item == null) {
            errorBeep()
            focusRequester.requestFocus()
            // A missing article outside 0..99 gets the invalid-number message. Inside that range
            // it is reported as not found in this basket.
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
        // The scan beep is tied to newline-terminated input, so manual entry confirmed with done
        // stays quiet.
        if(handleInventoryOut(item, focusRequester)){
            if (parseResult.hasNewLine) {
                if (state.value.settings.scanBeep) {
                    scanBeep()
                }
            }
        }
    }

    fun handleInventoryOut(
        item: NumberItem,
        focusRequester: FocusRequester?,
    ): Boolean {
        val inventoryOut = _state.value.inventoryOut ?: return false
        if (!inventoryOut.inventoryActive) return false
        focusRequester?.requestFocus()
        // Sold items cannot be checked out. The input is cleared but the list stays unchanged.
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
        // Returns true as soon as the insert is launched, not when it succeeds. The scan beep in
        // handleInventoryOutNumber therefore sounds before the repository call finishes, and
        // sounds even if it later fails.
        state.value.cashPoint?.cashPoint?.let { cashPoint ->
            viewModelScope.launch {
                try {
                    val inventoryOutEntry =
                        repository.insertInventory(cashPoint, true, item)
                    // The entry list and article list are rebuilt from the inventoryOut snapshot
                    // taken before launch.
                    val inventoryOutItems = inventoryOut.inventoryEntries.toMutableList()
                    inventoryOutItems.add(inventoryOutEntry)
                    val inventoryOutArticles = inventoryOut.itemList.toMutableList()
                    // Removes the first element equal to item, so the open-article count drops by
                    // one per successful check.
                    inventoryOutArticles.remove(item)
                    _state.value = _state.value.copy(
                        // clears the loading text
                        null,
                        message = Message(
                            Res.string.inventory_checked,
                            arrayOf(item.basketNumber, item.articleNumber),
                            false
                        ),
                        notificationSignal = true,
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
     * Leaves an inactive, empty InventoryOutData so the screen stays open for a new basket.
     * finishInventoryOut instead sets null and navigates home.
     */
    fun doneInventoryOutBasket(focusRequester: FocusRequester) {
        _state.value = _state.value.copy(
            message = null,
            showDialog = false,
            inventoryOut = InventoryOutData()
        )
        focusRequester.requestFocus()
    }

    @Composable
    fun getInventoryOutInfoText(): String {
        if (_state.value.inventoryOut?.inventoryActive != true) return ""
        // Null state counts as zero open articles, which shows the empty text.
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

    fun finishInventoryOut() {
        _state.value = _state.value.copy(
            message = null,
            showDialog = false,
            inventoryOut = null
        )
        navigateHome()
    }

    fun loadInventoryData() {
        clearMessage()
        _state.value.cashPoint?.cashPoint?.let {
            logger.d {
                "loadInventoryData"
            }
            // Reuses the current search criteria if present, otherwise starts from defaults.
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
                    // Selection is reset because it may refer to a row absent from the new result.
                    _state.value = _state.value.copy(
                        // clears the loading text
                        null,
                        showDialog = false,
                        inventory = inventoryData.copy(
                            result = data,
                            selected = null
                        )
                    )
                } catch (e: Exception) {
                    errorHandler(e)
                }
            }
        }
    }
}
