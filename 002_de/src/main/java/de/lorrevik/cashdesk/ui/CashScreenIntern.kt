/*
 * Builds the internal cash desk screen from the view model's status: a message row with the last
 * price, then either manual input or the scanner, a cart summary with a book button, the
 * scrollable cart list with the newest entry first, and optionally a line for the previous
 * customer. One FocusRequester is created here and shared between the input and the remove and
 * book dialogs. While scanning, the dialogs get null instead. At most one dialog shows, and
 * removing an entry takes precedence over booking.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.model.CashDeskViewModel
import de.lorrevik.cashdesk.model.CashRegisterStatus

@Composable
fun CashScreenIntern(cash: CashData, viewModel: CashDeskViewModel, lastCustomer: Boolean) {
  val state: State<CashRegisterStatus> = viewModel.state
  // remember keeps the same FocusRequester across recompositions, so the input and the dialogs
  // always refer to one instance.
  val focusRequester = remember { FocusRequester() }
  Column(horizontalAlignment = Alignment.CenterHorizontally, modifier = Modifier) {
    Row(Modifier
      .fillMaxWidth(), verticalAlignment = Alignment.Top) {
      // The message takes weighted width, so the price text keeps its natural size at the right.
      MessageText(viewModel, state.value.message, Modifier.weight(0.8f))

      val text = viewModel.formatPrice(cash.lastPrice)
      // A darker green is used on light themes and full green on dark ones, keeping the price
      // readable against either background.
      val lastPriceColor = if (MaterialTheme.colors.isLight) Color(0, 127, 0) else Color(0, 255, 0)
      // The price is only composed when formatPrice yields non-empty text.
      if (text.isNotEmpty()) {
        Text(
          text,
          modifier = Modifier
            .padding(horizontal = 8.dp),
          color = lastPriceColor,
          textAlign = TextAlign.Right,
          style = MaterialTheme.typography.h5
        )
      }
    }
    // The scanning flag switches between manual input and the scanner. Both are never shown
    // together.
    if (!state.value.scanning) {
      CashInput(cash, viewModel, focusRequester)
    } else {
      ScanScreen(viewModel)
    }
    Divider(
      modifier = Modifier
        .fillMaxWidth()
        .width(1.dp),
      color = MaterialTheme.colors.primary
    )

    if (state.value.cartEntries.isNotEmpty()) {
      Row(verticalAlignment = Alignment.CenterVertically) {
        // The text is built from the entry count and the formatted total, for example 3 entries
        // and their sum.
        val text = viewModel.string("cart_info", state.value.cartEntries.size, viewModel.formatCartTotal())
        Text(text, modifier = Modifier.padding(8.dp), style = MaterialTheme.typography.h5)
        Spacer(Modifier.weight(1f))
        ClickButton(viewModel, "book_cart", {viewModel.startBookCart()}, Modifier, imageVector = Icons.Filled.Done)
      }
    }

    if (viewModel.hasCartEntries()) {
      // Put the list at the end of the screen with a weight to be able to scroll
      LazyColumnScrollable(
        Modifier
          .weight(1f)
          .fillMaxSize(),
        PaddingValues(vertical = 8.dp)
      ) {
        // newest cart entry on top
        val list = state.value.cartEntries.reversed()
        // CartItemContent receives the reversed list, so index 0 of items is the newest entry. No
        // keys or content types are given.
        items(list.size, null, { null }, CartItemContent(list, viewModel))
      }
    }

    val lastCustomerData = state.value.lastCustomer
    // The previous-customer line needs the caller's flag, the cash setting and stored data all at
    // once.
    if (lastCustomer && cash.showLastCustomer && lastCustomerData != null) PreviousCustomerLine(lastCustomerData, viewModel)
  }
  val cashData = state.value.cash
  // A pending removal wins over booking. When cash is null, neither dialog shows.
  if (cashData?.removeEntry != null) {
    RemoveCartEntryDialog(viewModel, cashData.removeEntry, if (state.value.scanning) null else focusRequester)
  } else if (cashData?.book == true) {
    BookDialog(viewModel, if (state.value.scanning) null else focusRequester)
  }
}
