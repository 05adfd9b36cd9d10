package de.lorrevik.cashdesk.model

import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.load_information
import co.touchlab.kermit.Logger
import de.lorrevik.cashdesk.JournalEntry
import de.lorrevik.cashdesk.Repository
import de.lorrevik.cashdesk.RevenueData
import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.JournalSearchData
import kotlinx.coroutines.launch

// Members used here but declared elsewhere in the class:
//   private val _state: MutableState<CashDeskStatus>
//   fun errorHandler(e: Exception, resource: StringResource? = null)
//   private fun calcBuyerFee(entries: List<CartEntryData>): List<CartEntryData>
//   fun clearMessage()
class CashDeskViewModel : ViewModel() {
    private val repository = Repository()
    private val logger = Logger.withTag("ViewModel")

    /**
     * Removal only happens after a removal has been requested in the cash state; otherwise nothing
     * changes and false is returned.
     */
    fun removeFromCart(entry: CartEntryData, focusRequester: FocusRequester?): Boolean {
        if (_state.value.cash?.removeEntry != null) {
            focusRequester?.requestFocus()
            val entries = _state.value.cartEntries.toMutableList()
            // Removes the first entry equal to the given one, so only one of several identical
            // entries goes.
            entries.remove(entry)
            // The cash input is reset to a fresh CashData and the buyer fee is recalculated over
            // the remaining entries.
            _state.value = _state.value.copy(
                error = null,
                cash = CashData(),
                cartEntries = calcBuyerFee(entries),
                searchResult = emptyList()
            )
            return true
        }
        return false
    }

    fun cancelRemoveFromCart(focusRequester: FocusRequester?) {
        _state.value.cash?.let { cash ->
            focusRequester?.requestFocus()
            // Keeps the other cash input and clears only the pending removal; does nothing when
            // there is no cash state.
            _state.value = _state.value.copy(error = null, cash = cash.copy(removeEntry = null))
        }
    }

    fun loadRevenueData() {
        clearMessage()
        _state.value.cashPoint?.cashPoint?.let { cashPoint ->
            logger.d { "loadRevenueData" }
            // While loading, earlier figures stay visible; on first load a zero-count placeholder
            // for the event is shown instead.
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
                _state.value.copy(info = Res.string.load_information, error = null, revenue = revenue)
            viewModelScope.launch {
                try {
                    val data = repository.getRevenueData(cashPoint)
                    logger.d { "data=${data.countTransactions}" }
                    _state.value = _state.value.copy(info = null, loading = false, revenue = data)
                } catch (e: Exception) {
                    errorHandler(e)
                }
            }
        }
    }

    fun loadJournalData() {
        clearMessage()
        _state.value.cashPoint?.cashPoint?.let { cashPoint ->
            logger.d { "loadJournalData" }
            // The search criteria are read once here, and the result is written back onto this
            // same snapshot.
            val journal = _state.value.journal ?: JournalSearchData()
            _state.value =
                _state.value.copy(info = Res.string.load_information, error = null, journal = journal)
            viewModelScope.launch {
                try {
                    val data = repository.readJournalData(cashPoint, journal)
                    logger.d { "data=${data.size}" }
                    _state.value = _state.value.copy(
                        info = null,
                        loading = false,
                        journal = journal.copy(
                            entries = data,
                            storno = null
                        )
                    )
                } catch (e: Exception) {
                    errorHandler(e)
                }
            }
        }
    }

    fun setJournalSearchBasketNumber(text: String) {
        // Does nothing until journal data has been loaded once.
        _state.value.journal?.let { journal ->
            _state.value = _state.value.copy(error = null, journal = journal.copy(basketNumber = text))
        }
    }

    fun setJournalSearchArticleNumber(text: String) {
        _state.value.journal?.let { journal ->
            _state.value = _state.value.copy(error = null, journal = journal.copy(articleNumber = text))
        }
    }

    fun setJournalSearchText(text: String) {
        _state.value.journal?.let { journal ->
            _state.value = _state.value.copy(error = null, journal = journal.copy(searchText = text))
        }
    }

    fun startStornoJournal(entry: JournalEntry) {
        _state.value.journal?.let { journal ->
            if (!entry.cancel && entry.cancelId == null) {
                _state.value = _state.value.copy(error = null, journal = journal.copy(storno = entry))
            } else {
                _state.value = _state.value.copy(error = null, journal = journal.copy(storno = null))
            }
        }
    }

    fun cancelStornoJournal() {
        _state.value.journal?.let { journal ->
            _state.value = _state.value.copy(error = null, journal = journal.copy(storno = null))
        }
    }
}
