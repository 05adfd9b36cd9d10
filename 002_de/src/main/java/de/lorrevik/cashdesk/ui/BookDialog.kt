/*
 * Builds the booking dialog straight from viewModel.state.value, so every value shown is read
 * fresh on each composition. User actions leave through separate paths. The pay buttons go to
 * bookWithEc or bookWithCash, typing and confirming the given amount go to givenChanged and
 * givenDone, a suggestion button goes to chooseSuggestion, and the close request calls
 * cancelBooking. The caller's focus requester is handed to cancelBooking, both pay helpers and
 * givenDone.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.SettingsData
import de.lorrevik.cashdesk.model.CashDeskViewModel

// Booking dialog with the cart summary, payment buttons, cash input fields and suggested amounts.
@Composable
fun BookDialog(viewModel: CashDeskViewModel, focusRequester: FocusRequester? = null) {
    // Only allowEC is read from these settings, to decide whether the EC button is shown.
    val settings: SettingsData = viewModel.state.value.settings
    // Cash may be null, in which case the given field shows an empty string and the change field
    // gets formatPrice(null).
    val cash: CashData? = viewModel.state.value.cash
    // The string key names the dialog title, and the close request runs cancelBooking with the
    // caller's focus requester.
    BaseDialog(
        viewModel,
        "book_cart",
        { viewModel.cancelBooking(focusRequester) }
    ) {
        // cart info
        Row(Modifier.padding(4.dp), Arrangement.Start, Alignment.CenterVertically) {
            // The count is the size of the cart entry list, one per entry.
            val countItems = viewModel.state.value.cartEntries.size
            val total = viewModel.formatCartTotal()
            // cart_info is filled with the entry count and an empty string as its second argument.
            // Its 0.4 weight against 0.6 for the total gives the total 60 percent of the row.
            Text(
                viewModel.string("cart_info", countItems, ""),
                modifier = Modifier.weight(.4f),
                style = MaterialTheme.typography.h5
            )
            Text(
                total,
                modifier = Modifier.weight(0.6f),
                style = MaterialTheme.typography.h4,
                textAlign = TextAlign.Right
            )
        }
        // payment method
        Row(Modifier, Arrangement.Start, Alignment.Top) {
            // The EC button appears only when the settings allow EC payment.
            if (settings.allowEC) {
                // Shown only when allowed, and its click books by EC through bookWithEc.
                BigButton(
                    viewModel,
                    "book_ec",
                    { bookWithEc(viewModel, focusRequester) },
                    iconPath = "credit_card.svg"
                )
            }
            // The spacer is added whether or not EC is allowed, so the cash button is always
            // pushed away from the row's start.
            Spacer(Modifier.weight(.5f))
            // The cash button has no condition, so it is always available.
            BigButton(
                viewModel,
                "book_cash",
                { bookWithCash(viewModel, focusRequester) },
                iconPath = "universal_currency.svg"
            )
        }
        // cash inputs
        Row(Modifier, Arrangement.Start, Alignment.Top) {
            // Each keystroke goes to givenChanged, and confirming the input goes to givenDone with
            // the focus requester.
            PriceTextField(
                viewModel, "cash_given",
                cash?.given ?: "",
                { given ->  givenChanged(viewModel, given) },
                { given -> givenDone(viewModel, focusRequester, given) },
                modifier = Modifier
                    .weight(0.4f)
                    .padding(6.dp)
            )
            // Read-only, so the change amount can't be typed here; it only displays cash.back.
            PriceTextField(
                viewModel, "cash_back",
                viewModel.formatPrice(cash?.back),
                { back ->  backChanged(back) },
                { back -> backDone(back) },
                modifier = Modifier
                    .weight(0.4f)
                    .padding(6.dp),
                readOnly = true
            )
        }
        // suggested amounts given
        Row(Modifier.fillMaxWidth(), Arrangement.Center, Alignment.Top) {
            // One button per suggested amount; an empty suggestion list leaves this row empty.
            viewModel.suggestGiven().forEach { suggestion ->
                Button(
                    onClick = { chooseSuggestion(viewModel, suggestion) },
                    Modifier.padding(6.dp)
                ) {
                    // The label text for each suggested amount comes from SuggestionLabel.
                    SuggestionLabel(viewModel, suggestion)
                }
            }
        }
    }
}
