package de.lorrevik.cashdesk.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.storno_booking
import cashdesk.composeapp.generated.resources.storno_booking_done
import cashdesk.composeapp.generated.resources.upload_inventory_status
import cashdesk.composeapp.generated.resources.uploading_inventory
import co.touchlab.kermit.Logger
import de.lorrevik.cashdesk.InventoryEntry
import de.lorrevik.cashdesk.Repository
import de.lorrevik.cashdesk.data.Message
import de.lorrevik.cashdesk.data.UploadInventoryResult
import kotlinx.coroutines.launch

class CashDeskViewModel : ViewModel() {
    private val repository = Repository()
    private val logger = Logger.withTag("ViewModel")


    fun startStornoInventory(entry: InventoryEntry) {
        // Only applies while an inventory search is open.
        _state.value.inventory?.let { inventorySearch ->
            _state.value = _state.value.copy(
                message = null,
                inventory = inventorySearch.copy(inventoryChargeBack = entry)
            )
        }
    }

    fun cancelStornoInventory() {
        _state.value.inventory?.let { inventorySearch ->
            _state.value = _state.value.copy(
                message = null,
                inventory = inventorySearch.copy(inventoryChargeBack = null)
            )
        }
    }

    /**
     * Does nothing when there is no cash point, no cash point data or no open inventory search.
     */
    fun doStornoInventory(inventoryEntry: InventoryEntry) {
        val cashPoint = _state.value.cashPoint ?: return
        val cashPointData = cashPoint.cashPoint ?: return
        val inventory = state.value.inventory ?: return
        // The pending storno is cleared and progress shown before the network call, so the dialog
        // closes at once and the same entry cannot be confirmed twice.
        _state.value = _state.value.copy(
            progress = Res.string.storno_booking,
            message = null,
            inventoryChanged = true,
            inventory = inventory.copy(inventoryChargeBack = null)
        )
        viewModelScope.launch {
            try {
                logger.d { "doRemoveInventory=${formatInventoryNumbers(inventoryEntry)}" }
                repository.stornoInventoryEntry(inventoryEntry)
                // Reloads the list after the storno so the shown entries match the stored data
                // instead of patching them locally.
                val data = repository.readInventoryData(cashPointData, inventory)
                logger.d { "data=${data.size}" }
                // The result is built from the inventory captured before the call. Flagging
                // unsaved inventory makes the upload indicator show.
                _state.value = _state.value.copy(
                    progress = null,
                    message = Message(resource = Res.string.storno_booking_done, isError = false),
                    hasUnsavedInventory = true,
                    inventoryDialog = false,
                    purchaseChargeBackDialog = null,
                    inventory = inventory.copy(inventoryList = data, inventoryChargeBack = null)
                )
            } catch (e: Exception) {
                errorHandler(e)
            }
        }
    }

    /**
     * Upload needs both an open cash and a non-empty security code.
     */
    fun mayUploadInventory() = state.value.cash != null && _state.value.cashPoint?.cashPoint?.securityCode?.isNotEmpty() == true

    fun indicateUnsavedInventory() = state.value.cash != null && state.value.hasUnsavedInventory

    fun uploadInventory() {
        expandMenu("")
        logger.d("uploadInventory")
        state.value.cashPoint?.let {
            _state.value = _state.value.copy(
                progress = Res.string.uploading_inventory,
                message = null,
            )
            viewModelScope.launch {
                try {
                    val cashPointWithItemsData = state.value.cashPoint!!
                    val data = repository.uploadInventory(cashPointWithItemsData.cashPoint)
                    logger.d { "data=${data.overview}" }

                    val message = getUploadInventoryMessage(data)

                    // The unsaved flag is cleared only on success; on failure it stays set.
                    _state.value = _state.value.copy(
                        progress = null,
                        message = message,
                        hasUnsavedInventory = false,
                    )
                } catch (e: Exception) {
                    errorHandler(e)
                }
            }
        }
    }

    /**
     * The order count, error count, error texts must match the resource placeholders. Null error
     * texts become an empty string.
     */
    private fun getUploadInventoryMessage(data: UploadInventoryResult): Message {
        val message = Message(
            resource = Res.string.upload_inventory_status,
            params = arrayOf(
                data.count,
                data.countError,
                data.errorTexts?.joinToString("\n") ?: "",
            )
        )
        return message
    }

}
