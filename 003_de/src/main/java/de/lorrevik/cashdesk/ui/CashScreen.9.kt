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
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.book_cash
import cashdesk.composeapp.generated.resources.book_ec
import cashdesk.composeapp.generated.resources.cart_info
import cashdesk.composeapp.generated.resources.cash_back
import cashdesk.composeapp.generated.resources.cash_given
import cashdesk.composeapp.generated.resources.credit_card
import cashdesk.composeapp.generated.resources.universal_currency
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.SettingsData
import de.lorrevik.cashdesk.model.CashDeskStatus
import de.lorrevik.cashdesk.model.CashDeskViewModel
import org.jetbrains.compose.resources.stringResource

// Body of the book dialog: lays out the cart total, the book buttons and the cash fields
// with suggested given amounts.
@Composable
private fun bookDialogContent(
    viewModel: CashDeskViewModel,
    settings: SettingsData,
    focusRequester: FocusRequester,
    cash: CashData?
) {
    Row(
        modifier = Modifier.padding(4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // This dialog expects the state to be a CashDeskStatus; the unchecked cast throws for any
        // other state.
        val countItems = (viewModel.state.value as CashDeskStatus).cartEntries.size
        val total: String = viewModel.formatCartTotal()
        // The count and the total split the row 0.4 to 0.6.
        Text(
            text = stringResource(Res.string.cart_info, countItems, ""),
            style = MaterialTheme.typography.h5,
            modifier = Modifier.weight(0.4f)
        )
        Text(
            text = total,
            style = MaterialTheme.typography.h4,
            textAlign = TextAlign.Right,
            modifier = Modifier.weight(0.6f)
        )
    }
    Row(
        verticalAlignment = Alignment.Top
    ) {
        // EC booking is offered only when the settings allow it, while cash is always offered.
        if (settings.allowEC) {
            BigButton(
                viewModel, Res.string.book_ec,
                function = { viewModel.bookCart(focusRequester, true) },
                icon = Res.drawable.credit_card
            )
        }
        // The spacer is the only weighted child, so it takes the free width and keeps the cash
        // button at the right end even when the EC button is hidden.
        Spacer(modifier = Modifier.weight(0.5f))
        BigButton(
            viewModel, Res.string.book_cash,
            function = { viewModel.bookCart(focusRequester, false) },
            icon = Res.drawable.universal_currency
        )
    }
    Row(
        verticalAlignment = Alignment.Top
    ) {
        PriceTextField(
            viewModel, Res.string.cash_given,
            text = cash?.given ?: "",
            textChange = { t -> viewModel.setGiven(t) },
            onDoneFunction = {
                if (viewModel.state.value is CashDeskStatus &&
                    (viewModel.state.value as CashDeskStatus).canBook()
                ) {
                    // Done in the given field books a cash sale only when canBook() allows it; the
                    // type check guards the cast, so other states do nothing.
                    viewModel.bookCart(focusRequester, false)
                }
            },
            modifier = Modifier
                .weight(0.4f)
                .padding(6.dp),
        )
        // The change field is read-only, so its callbacks do nothing.
        PriceTextField(
            viewModel, Res.string.cash_back,
            text = viewModel.formatPrice(cash?.back),
            textChange = {},
            onDoneFunction = {},
            modifier = Modifier
                .weight(0.4f)
                .padding(6.dp),
            true,
        )
    }
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.Center,
    ) {
        // A suggestion is passed to setGiven as its string form, the same path as typing it, so
        // change is worked out the same way.
        viewModel.suggestGiven().forEach { s ->
            Button(
                onClick = { viewModel.setGiven(s.toString()) },
                modifier = Modifier.padding(6.dp),
                content = {
                    Text(viewModel.formatPrice(s))
                }
            )
        }
    }
}
