/*
 * Renders a single cart entry as a card row and sends its delete tap back to the view model, which
 * also formats the price and supplies the localized label for the remove icon.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.model.CashDeskViewModel

/**
 * Draws one cart entry with its numbers, description, optional hint,
 * price and remove icon.
 */
@Composable
fun CartEntry(viewModel: CashDeskViewModel, data: CartEntryData) {
    Card(modifier = Modifier.padding(6.dp).fillMaxWidth(), elevation = 10.dp) {
        Row(modifier = Modifier.padding(6.dp), horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
            Text(data.formatNumbers(), style = MaterialTheme.typography.body2)
            // Weighted children share the width left after the numbers, price and icon are
            // measured; with no hint the weights are 0.5 and 0.02, so the description takes
            // 0.5/0.52, about 96 percent, of that space.
            Text(data.description, style = MaterialTheme.typography.body2,
                modifier = Modifier.padding(horizontal = 8.dp).weight(0.5f))

            // Without a hint the row leaves this text out entirely rather than keeping an empty
            // weighted slot.
            if (data.hint != null)
                Text(data.hint!!, modifier = Modifier.padding(2.dp).weight(0.45f),
                    style = MaterialTheme.typography.body2, color = MaterialTheme.colors.error)

            Spacer(Modifier.weight(0.02f))

            Text(data.formatPrice(viewModel), style = MaterialTheme.typography.body2, textAlign = TextAlign.Right)
            // Because clickable comes after the padding, the tap area covers only the 18 dp icon
            // and not its horizontal padding.
            Icon(Icons.Filled.Delete, contentDescription = viewModel.string("remove_cart_entry"),
                modifier = Modifier.padding(horizontal = 6.dp).height(18.dp).clickable { viewModel.removeCartEntry(data) })
        }
    }
}
