package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.remove_cart_entry
import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.data.Money
import de.lorrevik.cashdesk.model.CashDeskViewModel
import org.jetbrains.compose.resources.stringResource

@Composable
private fun CartEntryContent(
    data: CartEntryData,
    viewModel: CashDeskViewModel
) {
    Row(
        modifier = Modifier.padding(6.dp),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Start,
    ) {
        Text(
            text = data.formatNumbers(),
            style = MaterialTheme.typography.body2
            )
        Text(
            text = data.description,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp)
                .weight(0.5f),
            style = MaterialTheme.typography.body2
            )
        // With a hint, leftover width splits 0.5 : 0.45 : 0.02 across description, hint and
        // spacer; without one, description and spacer split it 0.5 : 0.02.
        if (data.hint != null) {
            Text(text = data.hint.getMessage(),
                modifier = Modifier.padding(2.dp).weight(0.45f),
                color = MaterialTheme.colors.error,
                style = MaterialTheme.typography.body2
                )
        }
        // Only weighted children share the width left after the unweighted texts and icon are
        // measured, so this spacer pushes the price and delete icon to the right edge.
        Spacer(modifier = Modifier.weight(0.02f))
        Text(
            text = data.formatPrice(viewModel),
            textAlign = TextAlign.Right,
            style = MaterialTheme.typography.body2
            )
        // Keyed on viewModel and data so the click lambda stays the same instance across
        // recompositions and is rebuilt only when the entry or view model changes.
        Icon(Icons.Default.Delete, stringResource(Res.string.remove_cart_entry),
            modifier = Modifier.padding(horizontal = 6.dp).height(18.dp).clickable(
                onClick = remember(viewModel, data) {
                    { viewModel.startRemoveFromCart(data) }
                }
            ))
    }
}

/**
 * Has a KeyboardActionScope receiver so it fits a keyboard action slot, and forwards to the view
 * model with the focus requester.
 */
private fun KeyboardActionScope.onDoneGiven(
    viewModel: CashDeskViewModel,
    focusRequester: FocusRequester
) = viewModel.onDoneGiven(focusRequester)

/**
 * The RowScope receiver restricts this to callers inside a Row.
 */
@Composable
fun RowScope.ShowPrice(
    viewModel: CashDeskViewModel,
    price: Money
) = Text(
        text = viewModel.formatPriceMayIgnoreCents(price),
        style = MaterialTheme.typography.body2
    )

private fun CashDeskViewModel.setGivenFromText(t: String) {
    setGiven(t)
}

private fun ignoreTextChange(it: String) = Unit

private fun ignoreKeyboardAction(it: KeyboardActionScope) = Unit
