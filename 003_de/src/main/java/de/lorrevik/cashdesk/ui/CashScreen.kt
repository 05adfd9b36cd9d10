package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissValue
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.book_cart
import cashdesk.composeapp.generated.resources.cart_info
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.model.CashDeskStatus
import de.lorrevik.cashdesk.model.CashDeskViewModel
import org.jetbrains.compose.resources.stringResource

@Composable
fun CashScreen(cash: CashData, viewModel: CashDeskViewModel) {
    BoxWithConstraints {
        // The constraints scope is passed on so the content can lay itself out by the available
        // size.
        cashScreenContent(viewModel, cash, this)
    }
}

@Composable
fun CashScreenIntern(cash: CashData, viewModel: CashDeskViewModel, lastCustomer: Boolean) {
    val state = viewModel.state
    val focusRequester = remember { FocusRequester() }
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            MessageText(
                state.value.message,
                modifier = Modifier.weight(0.8f)
            )
            val last = viewModel.formatPrice(cash.lastPrice)
            // A darker green on light themes keeps the price readable against a light background.
            val color = if (MaterialTheme.colors.isLight) Color(0, 127, 0) else Color.Green
            // If formatting yields nothing, the last price is left out and the message takes the
            // row.
            if (last.isNotEmpty()) {
                Text(
                    modifier = Modifier.padding(horizontal = 8.dp), text = last, color = color,
                    textAlign = TextAlign.Right,
                    style = MaterialTheme.typography.h5
                )
            }
        }
        if (state.value.scanning) {
            ScanScreen(viewModel)
        } else {
            CashInput(cash, viewModel, focusRequester)
        }
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .width(1.dp),
            color = MaterialTheme.colors.primary
        )
        if (state.value.cartEntries.isNotEmpty()) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                val size = state.value.cartEntries.size
                val formatCartTotal = viewModel.formatCartTotal()
                Text(
                    text = stringResource(Res.string.cart_info, size, formatCartTotal),
                    modifier = Modifier
                        .padding(8.dp)
                        .weight(1f),
                    style = MaterialTheme.typography.h5
                )
                ClickButton(
                    viewModel,
                    Res.string.book_cart,
                    { viewModel.startBookCart() },
                    Modifier,
                    icon = Icons.Filled.Done
                )
            }
        }
        if (viewModel.hasCartEntries()) {
            val softwareKeyboard = LocalSoftwareKeyboardController.current
            var modifier: Modifier = Modifier
            // The tap handler is added only when the software keyboard is in use; otherwise the
            // list ignores taps.
            if (viewModel.useSoftwareKeyboard()) {
                modifier = modifier.clickable { viewModel.showSoftwareKeyboard(softwareKeyboard, false)}
            }
            // weight(1f) gives the list the remaining height, so the previous-customer line below
            // stays visible.
            LazyColumnScrollable(
                modifier = modifier.weight(1f).fillMaxSize(),
                contentPadding = PaddingValues(vertical = 8.dp),
                content = {
                    cartEntriesList(state, viewModel, this)
                }
            )
        }

        // letzter Kunde
        if (lastCustomer) {
            // The previous customer appears only if the caller asks for it, the cash settings
            // allow it and one is recorded.
            if (cash.showLastCustomer) {
                if (state.value.lastCustomer != null) {
                    PreviousCustomerLine(
                        lastCustomer = state.value.lastCustomer!!,
                        viewModel = viewModel
                    )
                }
            }
        }
    }
    // Read into a local so the null check below smart-casts it.
    val removeEntry = state.value.cash?.removeEntry
    if (null != removeEntry) {
        // The remove dialog takes precedence; the book dialog is only shown when no entry is
        // pending removal.
        RemoveCartEntryDialog(
            viewModel,
            removeEntry,
            if (state.value.scanning) null else focusRequester
        )
    } else if (state.value.cash?.book == true) {
        BookDialog(
            viewModel,
            if (state.value.scanning) null else focusRequester
        )
    }
}

@OptIn(ExperimentalComposeUiApi::class, ExperimentalMaterialApi::class)
fun cartEntriesList(
    state: State<CashDeskStatus>,
    viewModel: CashDeskViewModel,
    scope: LazyListScope
) {
    scope.apply {
        // Dividers go between rows only, never above the first.
        itemsIndexed(state.value.cartEntries) { index, entry ->
            if (index > 0) Divider(
                modifier = Modifier
                    .width(1.dp), color = Color.DarkGray
            )
            // Each row keeps its own dismiss state; with rejected changes it always returns to
            // Default.
            val dismissState = rememberDismissState(
                initialValue = DismissValue.Default,
                confirmStateChange = {
                    when (it) {
                        DismissValue.DismissedToEnd -> {
                            // Handle swipe to end
                            viewModel.startRemoveCartEntry(entry)
                            // Returning false rejects the dismissal, so the row springs back and
                            // stays in the list; it is only removed if the flow started by
                            // startRemoveCartEntry removes it.
                            false
                        }

                        DismissValue.DismissedToStart -> {
                            // Handle swipe to start
                            viewModel.startRemoveCartEntry(entry)
                            // Both swipe directions start the same removal flow, whatever label
                            // the background shows.
                            false
                        }

                        // Returning false for the resting value as well means no transition is
                        // ever confirmed from here.
                        DismissValue.Default -> false
                    }
                }
            )
            // Both directions are enabled so a row can be swiped either way.
            SwipeToDismiss(
                state = dismissState,
                directions = setOf(DismissDirection.EndToStart, DismissDirection.StartToEnd),
                background = {
                    val backgroundState = dismissState.currentValue
                    val backgroundColor = when (backgroundState) {
                        DismissValue.Default -> Color.LightGray
                        DismissValue.DismissedToEnd -> Color.Green
                        DismissValue.DismissedToStart -> Color.Red
                    }
                    Box(
                        modifier = Modifier.fillMaxSize().padding(horizontal = 8.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        when (backgroundState) {
                            DismissValue.Default -> { }
                            DismissValue.DismissedToEnd -> {
                                Row(
                                    modifier = Modifier.fillMaxSize().background(backgroundColor),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Spacer(modifier = Modifier.height(8.dp))
                                    Text("Gebucht")
                                }
                            }
                            DismissValue.DismissedToStart -> {
                                Row(
                                    modifier = Modifier.fillMaxSize().background(backgroundColor),
                                    horizontalArrangement = Arrangement.Start,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text("Löschen")
                                }
                            }
                        }
                    }
                },
                dismissContent = {
                    Column {
                        Row {
                            Text(
                                entry.name, modifier = Modifier.weight(1f).padding(vertical = 8.dp)
                            )
                            Text(
                                viewModel.formatPrice(entry.price),
                                modifier = Modifier.padding(8.dp)
                            )
                            // The entry name doubles as the icon's content description, so each
                            // edit button is distinguishable for accessibility.
                            Icon(
                                Icons.Default.Edit,
                                contentDescription = entry.name,
                                modifier = Modifier.clickable {
                                    // Both calls run on every tap, with props notified before the
                                    // edit flow starts.
                                    viewModel.props.editCartEntry(entry.id)
                                    viewModel.startEditCartEntry(entry)
                                }.padding(8.dp).align(alignment = Alignment.CenterVertically)
                            )
                        }
                    }
                }
            )
        }
    }
}
