/*
 * Renders a prompt asking whether one cart entry should be removed, showing its numbers and
 * description; declining and confirming both hand the optional focus requester to the view model
 * path they take.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.model.CashDeskViewModel

// Confirmation dialog shown before a cart entry is removed.
@Composable
fun RemoveCartEntryDialog(viewModel: CashDeskViewModel, cartEntry: CartEntryData, focusRequester: FocusRequester? = null) {
    // Dismissing the dialog runs the same cancel call as the cancel button, so both exits behave
    // alike.
    BaseDialog(viewModel, "remove_cart_entry", { viewModel.cancelRemoveFromCart(focusRequester) }) {
        Text(viewModel.string("ask_remove_cart_entry"), modifier = Modifier.padding(8.dp), fontWeight = FontWeight.Bold)
        Text(
            cartEntry.formatNumbers() + " " + cartEntry.description,
            modifier = Modifier.padding(8.dp)
        )
        // Confirming calls removeCartEntry with this exact entry.
        OkCancel(
            viewModel,
            "no_storno", onCancel = { viewModel.cancelRemoveFromCart(focusRequester) },
            okKey = "yes_remove" ) { removeCartEntry(viewModel, cartEntry, focusRequester) }
    }
}
