package de.lorrevik.cashdesk.model

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.cart_info
import cashdesk.composeapp.generated.resources.cart_info_buyer_fee
import cashdesk.composeapp.generated.resources.event_overview
import cashdesk.composeapp.generated.resources.event_overview_buyer_fee
import cashdesk.composeapp.generated.resources.event_overview_inventory_only
import cashdesk.composeapp.generated.resources.loading_data
import cashdesk.composeapp.generated.resources.version_info

import co.touchlab.kermit.Logger
import de.lorrevik.cashdesk.InventoryEntry
import de.lorrevik.cashdesk.JournalEntry
import de.lorrevik.cashdesk.LocaleHelper
import de.lorrevik.cashdesk.Repository
import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.CashPointWithItemsData
import de.lorrevik.cashdesk.data.Message
import de.lorrevik.cashdesk.data.Money
import de.lorrevik.cashdesk.getPlatform

import kotlinx.coroutines.launch
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime

import org.jetbrains.compose.resources.stringResource

open class CashDeskViewModel() : ViewModel() {
    private val repository = Repository()
    private val logger = Logger.withTag("ViewModel")

    private fun cartToPay(): Money {
        var pay = 0
        getState().value.cartEntries.forEach {
            pay += it.salesPrice.internalValue + it.buyerFee.internalValue
        }
        return Money.fromInternalValue(pay)
    }

    /**
     * Each entry gets its percentage fee, then the rounding gap of the fee-inclusive total is
     * spread over the entries with a non-zero price. Entries with a zero price keep a fee of
     * whatever getPercent yields for zero and take no share of the gap.
     */
    private fun calcBuyerFee(entries: List<CartEntryData>): List<CartEntryData> {
        val percent = getBuyerFee()
        // Without a fee or with an empty cart the entries come back unchanged, including any
        // buyerFee they already carry.
        if (percent == 0 || entries.isEmpty()) return entries
        var price = Money()
        var count = 0
        val newEntries = mutableListOf<CartEntryData>()
        entries.forEach {
            val fee = it.salesPrice.getPercent(percent)
            price += (it.salesPrice + fee)
            if (!it.salesPrice.isZero) {
                count++
            }
            val newEntry = it.copy(
                buyerFee = fee
            )
            newEntries.add(newEntry)
        }
        // With only zero-priced entries there is nothing to spread over, and this also avoids
        // dividing by zero.
        if (count == 0)
            return newEntries
        val round = getBuyerRound()
        val rounded = price.round(round)
        val rest = rounded - price
        // spread the rounding difference over all entries with a non-zero price
        var perItem = rest.internalValue / count
        var missing = rest.internalValue - perItem * count
        // The total is already on the rounding step, so no fee needs correcting.
        if (perItem == 0 && missing == 0) return newEntries
        val correctedEntries = mutableListOf<CartEntryData>()
        newEntries.forEach {
            if (!it.salesPrice.isZero) {
                val newEntry = it.copy(
                    buyerFee = Money.fromInternalValue(it.buyerFee.internalValue + perItem + missing)
                )
                // For a gap of 7 over 3 entries the first non-zero entry gets +3 and the other two
                // get +2 each, so the fees add up to exactly the rounded total.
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

    @Composable
    fun getCartInfoText(): String {
        val count = getState().value.cartEntries.size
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

    fun formatJournalPrice(data: JournalEntry, separateBuyerFee: Boolean = false): String {
        var formatted = if (separateBuyerFee) {
            formatPrice(data.salesPrice)
        } else {
            formatPrice(data.salesPrice + data.buyerFee)
        }
        // The price in parentheses is shown only when it differs from the size of the sales price,
        // so a negative sales price of the same amount gets no prefix.
        if (data.price != null && data.price != data.salesPrice.abs()) {
            formatted = "(${formatPrice(data.price)}) $formatted"
        }
        if (separateBuyerFee && !data.buyerFee.isZero) {
            // A negative fee already prints its own minus sign, so only a positive fee gets an
            // explicit plus.
            if (data.buyerFee.isNegative) formatted = "$formatted  ${formatPrice(data.buyerFee)}"
            else formatted = "$formatted  +${formatPrice(data.buyerFee)}"
        }
        return formatted
    }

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

    private fun getCashMessage(data: CashPointWithItemsData): Message {
        var articleCount = 0
        // Baskets are counted once each, while only items with a positive article number count as
        // articles.
        val basketSet = mutableSetOf<Short>()
        data.items.forEach {
            basketSet.add(it.basketNumber)
            if (it.articleNumber > 0) {
                articleCount++
            }
        }
        val basketCount = basketSet.size
        val eventDate = formatDate(data.cashPoint.eventDate)
        // The inventory-only text wins even when a buyer fee is set.
        return if (data.cashPoint.inventoryOnly) Message(
            Res.string.event_overview_inventory_only,
            data.cashPoint.eventName,
            eventDate,
            basketCount,
            articleCount
        )
        else if (data.cashPoint.buyerFee > 0) Message(
            Res.string.event_overview_buyer_fee,
            data.cashPoint.eventName,
            eventDate,
            basketCount,
            articleCount,
            data.cashPoint.buyerFee
        )
        else Message(
            Res.string.event_overview,
            data.cashPoint.eventName,
            eventDate,
            basketCount,
            articleCount
        )
    }

    @Composable
    fun getVersionInfo(): String {
        val pVersion = getPlatform().getVersionInfo()
        return stringResource(resource = Res.string.version_info, pVersion)
    }

    fun isEventFileBased(): Boolean {
        if (!useFiles()) return false
        if (getState().value.cash == null) return false
        // An event counts as file-based only when files are in use and the cash point has no
        // security code. mayUploadJournal needs the opposite.
        return _state.value.cashPoint?.cashPoint?.securityCode.isNullOrEmpty()
    }

    fun getBuyerRound(): Int {
        // Without open cash data no rounding applies. getBuyerFee follows the same rule, so no fee
        // is charged.
        if (getState().value.cash == null) return 0
        return _state.value.cashPoint?.cashPoint?.buyerRound ?: 0
    }

    fun getBuyerFee(): Int {
        if (getState().value.cash == null) return 0
        return _state.value.cashPoint?.cashPoint?.buyerFee ?: 0
    }

    fun isUsingBuyerFee(): Boolean {
        return getBuyerFee() > 0
    }

    fun mayUploadJournal(): Boolean {
        if (getState().value.cash == null) return false
        if (getState().value.cartEntries.isNotEmpty()) return false
        return _state.value.cashPoint?.cashPoint?.securityCode.isNullOrEmpty().not()
    }

    fun indicateUnsavedJournal(): Boolean {
        if (getState().value.cash == null) return false
        if (getState().value.cartEntries.isNotEmpty()) return false
        return getState().value.hasUnsavedJournal
    }

    fun maySaveJournal(): Boolean {
        if (!useFiles() && !getState().value.settings.useJournalFile) return false
        if (getState().value.cash == null) return false
        if (getState().value.cartEntries.isNotEmpty()) return false
        return true
    }

    fun mayCloseCashDesk(): Boolean {
        if (getState().value.cash == null) return false
        // Closing is blocked while the journal holds unsaved entries.
        if (getState().value.hasUnsavedJournal) return false
        if (getState().value.cartEntries.isNotEmpty()) return false
        return true
    }

    fun mayReloadCashPoint(): Boolean {
        if (getState().value.cash == null) return false
        if (getState().value.cartEntries.isNotEmpty()) return false
        return true
    }

    fun reloadCashPoint() {
        expandMenu("")
        logger.d { "reloadCashPoint" }
        if (getState().value.cashPoint != null) {
            // The loading title stays up and the old message stays cleared until the reload
            // finishes.
            _state.value = _state.value.copy(title = Res.string.loading_data, cashPointMessage = null)
            viewModelScope.launch {
                try {
                    val r = repository.reloadCashPoint(getState().value.cashPoint!!.cashPoint)
                    logger.d { "reloaded data=${r.overview}" }
                    // A successful reload always starts with fresh cash data and an empty cart.
                    _state.value = _state.value.copy(
                        title = null,
                        cashPointMessage = getCashMessage(r),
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
}
