package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.ask_remove_cart_entry
import cashdesk.composeapp.generated.resources.no_storno
import cashdesk.composeapp.generated.resources.yes_remove
import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.model.CashDeskViewModel
import org.jetbrains.compose.resources.stringResource

/**
 * Asks before removing a cart entry. The optional focus requester is handed to the view model on
 * every outcome.
 */
@Composable
fun RemoveCartEntryDialog(
    viewModel: CashDeskViewModel,
    cartEntry: CartEntryData,
    focusRequester: FocusRequester? = null
) {
    // Dismissing the dialog, for example by back press or tapping outside, takes the same path as
    // Cancel, so the entry stays in the cart.
    Dialog(onDismissRequest = { viewModel.cancelRemoveFromCart(focusRequester) }) {
        Text(stringResource(Res.string.ask_remove_cart_entry), modifier = Modifier.padding(8.dp), fontWeight = FontWeight.Bold)

        // Shows the entry's numbers and description so the user can tell which entry is meant.
        Text(cartEntry.formatNumbers() + " " + cartEntry.description, modifier = Modifier.padding(8.dp))

        // Cancel keeps the entry, OK removes it from the cart
        OkCancel(
            viewModel,
            Res.string.no_storno,
            onCancel = {
                viewModel.cancelRemoveFromCart(focusRequester)
            },
            okLabel = Res.string.yes_remove,
            onOk = {
                viewModel.removeFromCart(cartEntry, focusRequester)
            }
        )
    }
}
