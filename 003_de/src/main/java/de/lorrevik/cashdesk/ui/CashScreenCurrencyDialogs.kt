/*
 * Provides two dialogs built on BaseDialog: one books to a customer account in a chosen currency,
 * and the other sets a new amount for a cart entry. Both push each edit straight to the view
 * model. Both close through a view-model cancel call that receives the caller's focus requester.
 * The confirm button then acts on what the view model holds (the change amount in cash) or on the
 * entry passed in, not on local field text.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.amount
import cashdesk.composeapp.generated.resources.apply
import cashdesk.composeapp.generated.resources.book_and_print
import cashdesk.composeapp.generated.resources.book_cart
import cashdesk.composeapp.generated.resources.change_amount
import cashdesk.composeapp.generated.resources.currency
import cashdesk.composeapp.generated.resources.remove_cart_entry
import cashdesk.composeapp.generated.resources.target_amount
import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.model.CashDeskViewModel
import org.jetbrains.compose.resources.stringResource

@Composable
fun BookDialog(viewModel: CashDeskViewModel, focusRequester: FocusRequester? = null) {
    // settings and cash are read from the current state at composition, and the button's click
    // uses the cash captured in that composition.
    val settings = viewModel.state.value.settings
    val cash = viewModel.state.value.cash

    BaseDialog(
        title = Res.string.book_cart,
        onCloseRequest = { viewModel.cancelBooking(focusRequester) }
    ) {
        Column {
            // The configured currency is placed first so that names.first() makes it the default
            // selection; the other currencies follow in enum order without repeating it.
            val supportedCurrencies = listOf(settings.currency) + CurrencyUnit.entries.filter { it != settings.currency }
            // These names are both the dropdown entries and the keys matched back to a currency
            // below.
            val names = supportedCurrencies.map { it.shortName }
            // remember keeps the user's choice across recompositions; the initial value is used
            // only on first composition.
            var selectedName by remember { mutableStateOf(names.first()) }
            // The non-null assertion holds because selectedName is only ever set from names, which
            // are built from the same supportedCurrencies list.
            val currency = supportedCurrencies.find { it.shortName == selectedName }!!
            // shortName also serves as a string resource, giving the localized name shown beside
            // the amount.
            val currencyName = stringResource(currency.shortName)
            // The dropdown reports an index, which is mapped back through names. initialSelected
            // is a lambda, so it reads the current choice.
            Dropdown(names, group = Res.string.currency, initialSelected = { selectedName }, onSelected = { selectedName = names[it] })
            val changeName = stringResource(Res.string.change_amount)
            // The change-amount label string is also the key that pairs this editor with
            // focusRequester, and every edit goes to alterBookingChangeCash.
            EditorLine(Res.string.change_amount, currencyName, "100", KeyboardType.Number, { viewModel.alterBookingChangeCash(it) }, focus = changeName to focusRequester)
            Spacer(Modifier.weight(1f))
            // When changeCashAmount does not parse, parseOrNull yields null and the click books
            // nothing.
            MainButton(onClick = {
                cash.changeCashAmount.parseOrNull()?.let {
                    viewModel.bookToCustomerAccount(it)
                }
            }, textRes = Res.string.book_and_print, icon = Printer, bg = Color.Green)
        }
    }
}

@Composable
fun RemoveCartEntryDialog(viewModel: CashDeskViewModel, cartEntry: CartEntryData, focusRequester: FocusRequester? = null) {
    BaseDialog(
        title = Res.string.remove_cart_entry,
        onCloseRequest = { viewModel.cancelRemoveFromCart(focusRequester) }
    ) {
        Column {
            // When the entry has no name, the heading is left out.
            cartEntry.name?.let {
                H2FontLabel(it)
            }
            // The same label string serves as the editor's text and as the key that pairs this
            // field with focusRequester.
            val setAmountLabel = stringResource(Res.string.target_amount)
            // The Decimal keyboard allows fractional amounts, and every edit goes to
            // setReasonAlterCart.
            EditorLine(Res.string.amount, null, setAmountLabel,
                KeyboardType.Decimal, { viewModel.setReasonAlterCart(it) }, focus = setAmountLabel to focusRequester
            )
            Spacer(Modifier.weight(1f))

            // Buttons in this row are separated by Dimens.ActionGap.
            Row(horizontalArrangement = Arrangement.spacedBy(Dimens.ActionGap)) {
                // Only the entry itself is passed on apply; no amount is handed over here.
                MainButton(onClick = { viewModel.applyRemoveFromCart(cartEntry) }, textRes = Res.string.apply)
            }
        }
    }
}
