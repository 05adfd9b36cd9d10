/*
 * Builds the cash desk screen: fields for basket number, article number and price, a cart list
 * whose rows can be swiped or tapped to remove them, the previous customer's totals, and dialogs
 * for booking the cart or removing one entry. CashScreen measures the available width, and
 * cashScreenContent picks a layout from it: above 860 dp the previous customer sits in a side
 * column, otherwise it is a line under the cart. All displayed data is read from viewModel.state
 * or the passed CashData, and every user action is forwarded to a CashDeskViewModel method. One
 * FocusRequester, created in CashScreenIntern, is attached to the basket number field and handed
 * to the dialog callbacks, except while scanning.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.material.Button
import androidx.compose.material.DismissDirection
import androidx.compose.material.DismissValue
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.SwipeToDismiss
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.rememberDismissState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.add_to_cart
import cashdesk.composeapp.generated.resources.article_number
import cashdesk.composeapp.generated.resources.ask_remove_cart_entry
import cashdesk.composeapp.generated.resources.barcode_scan
import cashdesk.composeapp.generated.resources.basket_number
import cashdesk.composeapp.generated.resources.book_cart
import cashdesk.composeapp.generated.resources.book_cash
import cashdesk.composeapp.generated.resources.book_ec
import cashdesk.composeapp.generated.resources.cart_info
import cashdesk.composeapp.generated.resources.cash_back
import cashdesk.composeapp.generated.resources.cash_back_money
import cashdesk.composeapp.generated.resources.cash_given
import cashdesk.composeapp.generated.resources.credit_card
import cashdesk.composeapp.generated.resources.item_count
import cashdesk.composeapp.generated.resources.no_storno
import cashdesk.composeapp.generated.resources.prev_customer
import cashdesk.composeapp.generated.resources.price
import cashdesk.composeapp.generated.resources.remove_cart_entry
import cashdesk.composeapp.generated.resources.scan_barcode
import cashdesk.composeapp.generated.resources.universal_currency
import cashdesk.composeapp.generated.resources.value_total
import cashdesk.composeapp.generated.resources.yes_remove
import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.LastCustomerData
import de.lorrevik.cashdesk.data.Money
import de.lorrevik.cashdesk.data.SettingsData
import de.lorrevik.cashdesk.model.CashDeskStatus
import de.lorrevik.cashdesk.model.CashDeskViewModel
import org.jetbrains.compose.resources.stringResource

/**
 * Entry point of the screen. It only wraps the content in BoxWithConstraints so that
 * cashScreenContent can read maxWidth and choose between the side-column and single-column
 * layouts.
 */
@Composable
fun CashScreen(cash: CashData, viewModel: CashDeskViewModel) {
    // BoxWithConstraints supplies the BoxWithConstraintsScope receiver that cashScreenContent
    // needs; calling it without this wrapper would not compile.
    BoxWithConstraints {
        cashScreenContent(viewModel, cash)
    }
}

/**
 * Main column of the cash screen: status message and last price, then either the scanner or the
 * input fields, then the cart header and cart list. When lastCustomer is true, the previous
 * customer line follows at the bottom. The remove or book dialog is drawn after the column and is
 * driven only by the fields in state.value.cash.
 */
@Composable
fun CashScreenIntern(cash: CashData, viewModel: CashDeskViewModel, lastCustomer: Boolean) {
    // viewModel.state is a Compose State, so every read of state.value below subscribes this
    // composable, and it recomposes when the view model publishes a new CashDeskStatus.
    val state = viewModel.state
    // Remembered here rather than in CashInput so that the same requester reaches both CashInput,
    // where it becomes the basket number field's requester, and the dialog callbacks below.
    val focusRequester = remember { FocusRequester() }
    Column(
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // Message on the left takes weight 0.8. The last price has no weight, so it keeps its
        // natural width at the right edge, and the message shrinks around it.
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.Top
        ) {
            MessageText(
                state.value.message,
                modifier = Modifier.weight(0.8f)
            )
            // formatPrice returns a string; when that string is empty, the green last-price text
            // is skipped entirely rather than drawn blank.
            val last = viewModel.formatPrice(cash.lastPrice)
            // A darker green on a light theme and plain green on a dark theme, so the price stays
            // readable on either background.
            val color = if (MaterialTheme.colors.isLight) Color(0, 127, 0) else Color.Green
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
        // The header row with the item count, the cart total and the book button appears only when
        // the cart has entries. It is hidden on an empty cart, so booking cannot be started from
        // here with nothing in it.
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
                // startBookCart only starts the flow; the book dialog at the end of this function
                // appears once state.value.cash?.book becomes true.
                ClickButton(
                    viewModel,
                    Res.string.book_cart,
                    { viewModel.startBookCart() },
                    Modifier,
                    icon = Icons.Filled.Done
                )
            }
        }
        // The list is gated by viewModel.hasCartEntries(), while the header above is gated by the
        // state's cartEntries list directly.
        if (viewModel.hasCartEntries()) {
            val softwareKeyboard = LocalSoftwareKeyboardController.current
            var modifier: Modifier = Modifier
            if (viewModel.useSoftwareKeyboard()) {
                // With a software keyboard in use, tapping anywhere on the list calls
                // showSoftwareKeyboard with false, whereas focusing an input field calls it with
                // true.
                modifier = modifier.clickable { viewModel.showSoftwareKeyboard(softwareKeyboard, false)}
            }
            // weight(1f) lets the list take the height left in the column after the input and
            // header, so the previous customer line below stays visible and the list scrolls
            // instead of pushing it off screen.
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
            // Shown only when the caller allows it (the narrow layout), the cash settings enable
            // it, and a previous customer exists. The !! below is covered by the null check just
            // above.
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
    // The remove dialog takes priority: if an entry is marked for removal and booking is also set,
    // only the remove dialog is shown until that one is resolved.
    val removeEntry = state.value.cash?.removeEntry
    if (null != removeEntry) {
        // While scanning, null is passed instead of the requester, because the field it would
        // point to is not composed at that moment.
        RemoveCartEntryDialog(
            viewModel,
            removeEntry,
            if (state.value.scanning) null else focusRequester
        )
    } else if (state.value.cash?.book == true) {
        // The book dialog appears only when cash.book is exactly true; a null cash or a false flag
        // shows nothing.
        BookDialog(
            viewModel,
            if (state.value.scanning) null else focusRequester
        )
    }
}

/**
 * Fills a LazyListScope with one swipeable row per cart entry. It is a plain function, so it is
 * called from the LazyColumn's content lambda, and the item lambdas it registers are the
 * composable parts.
 */
@OptIn(ExperimentalComposeUiApi::class, ExperimentalMaterialApi::class)
fun cartEntriesList(
    state: State<CashDeskStatus>,
    viewModel: CashDeskViewModel,
    scope: LazyListScope
) {
    scope.apply {
        // Items are keyed by index, so a row's remembered state belongs to its position. A divider
        // goes above every row but the first, e.g. three entries get two dividers.
        itemsIndexed(state.value.cartEntries) { index, entry ->
            if (index > 0) Divider(
                modifier = Modifier
                    .height(1.dp), color = Color.DarkGray
            )
            // The dismiss state is remembered per position, so its callback reads the entry that
            // stands there now, not the one that stood there when the state was created.
            val currentEntry by rememberUpdatedState(entry)
            // Initial value Default means each row starts undismissed; with all changes rejected
            // in confirmStateChange, the state always returns to Default.
            val dismissState = rememberDismissState(
                initialValue = DismissValue.Default,
                confirmStateChange = {
                    when (it) {
                        DismissValue.DismissedToEnd -> {
                            // Handle swipe to end
                            viewModel.startRemoveFromCart(currentEntry)
                            // Returning false rejects the dismissal, so the row springs back and
                            // stays in the list; it is only removed if the flow started by
                            // startRemoveFromCart removes it.
                            false
                        }

                        // Both swipe directions start the same removal flow for the entry; the
                        // direction only changes the background drawn while dragging.
                        DismissValue.DismissedToStart -> {
                            // Handle swipe to start
                            viewModel.startRemoveFromCart(currentEntry)
                            false
                        }

                        DismissValue.Default -> false
                    }
                }
            )
            // Both directions are enabled, so a swipe either way over the row's content triggers
            // confirmStateChange.
            SwipeToDismiss(
                state = dismissState,
                directions = setOf(DismissDirection.EndToStart, DismissDirection.StartToEnd),
                background = {
                    // The target shows the direction while dragging; the current value stays
                    // Default because every change is rejected.
                    val backgroundState = dismissState.targetValue
                    val backgroundColor = when (backgroundState) {
                        // Colour mapping for the drag target: light grey when the row will settle
                        // back, green when dragging toward the end, red when dragging toward the
                        // start.
                        DismissValue.Default -> Color.LightGray
                        DismissValue.DismissedToEnd -> Color.Green
                        DismissValue.DismissedToStart -> Color.Red
                    }
                    Box(
                        modifier = Modifier.fillMaxSize().padding(horizontal = 8.dp),
                        contentAlignment = Alignment.Center
                    ) {
                        // The Default target draws only the light grey Box with no label. Each
                        // dismissed target fills the Box with its colour and a text label.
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
                    CartEntryContent(entry, viewModel)
                }
            )
        }
    }
}

/**
 * Creates the remaining two focus requesters and lays out the input fields. The three requesters
 * always travel to the view model as one array in field order: basket number, article number,
 * price.
 */
@Composable
fun CashInput(cash: CashData, viewModel: CashDeskViewModel, focusRequester1: FocusRequester) {
    // Remembered so that recomposition keeps the same requesters. A new instance would lose its
    // link to the article and price fields.
    val focusRequester2 = remember { FocusRequester() }
    val focusRequester3 = remember { FocusRequester() }
    val isLight = MaterialTheme.colors.isLight
    // The blue used for the check code text when no colour code is set; a dark theme gets a
    // lighter colour so it stays visible.
    val blue = if (isLight) Color.Blue else Color(0xff00cfff)
    BoxWithConstraints(contentAlignment = Alignment.Center) {
        cashInputContent(viewModel, viewModel.state, cash, focusRequester1, focusRequester2, focusRequester3, blue)
    }

    // Keyed on a constant, so focus is requested once when this enters composition, not on every
    // recomposition. The effect runs after composition, when focusRequester1 is already attached
    // to the basket number field.
    LaunchedEffect(true) { focusRequester1.requestFocus() }
}

// Lays out the cash input: two rows on narrow screens, a single row on wide ones,
// with the number and price fields, the scan and add-to-cart buttons and the check code.
@Composable
internal fun BoxWithConstraintsScope.cashInputContent(
    viewModel: CashDeskViewModel,
    screenState: State<CashDeskStatus>,
    cashData: CashData,
    focusRequester1: FocusRequester,
    focusRequester2: FocusRequester,
    focusRequester3: FocusRequester,
    blue: Color,
) {
    // Read once here and captured by every onFocusChanged lambda below, so each field can show the
    // software keyboard when it gains focus.
    val keyboardController = LocalSoftwareKeyboardController.current
    // The threshold is strict: at exactly 680 dp the wide single-row layout is used, and 679 dp
    // still gets the two-row layout.
    if (maxWidth < 680.dp) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // First row of the narrow layout: basket and article fields at weight 0.3 each, a
                // 0.1 spacer and a 0.1 check code cell. Weights are relative, so the fields take
                // 0.3/0.8 of the row width each.
                NumberTextField(
                    viewModel = viewModel,
                    labelRes = Res.string.basket_number,
                    currentValue = cashData.basketNumber,
                    onValueChanged = {
                        viewModel.setBasketNumber(it, arrayOf(focusRequester1, focusRequester2, focusRequester3))
                    },
                    onAction = {
                        viewModel.onDoneBasketNumber(arrayOf(focusRequester1, focusRequester2, focusRequester3))
                    },
                    modifier = (if (viewModel.useSoftwareKeyboard()) {
                        // The focus listener is added only when the view model uses a software
                        // keyboard; otherwise the plain Modifier leaves focus changes unobserved.
                        Modifier.onFocusChanged { if (it.isFocused) viewModel.showSoftwareKeyboard(keyboardController, true) }
                    } else {
                        Modifier
                    }).weight(0.3f).focusRequester(focusRequester1),
                )
                // Same wiring as the basket field, but bound to focusRequester2 and the
                // article-number callbacks, with the same three-requester array.
                NumberTextField(
                    viewModel = viewModel,
                    labelRes = Res.string.article_number,
                    currentValue = cashData.articleNumber,
                    onValueChanged = {
                        viewModel.setArticleNumber(it, arrayOf(focusRequester1, focusRequester2, focusRequester3))
                    },
                    onAction = {
                        viewModel.onDoneArticleNumber(arrayOf(focusRequester1, focusRequester2, focusRequester3))
                    },
                    modifier = (if (viewModel.useSoftwareKeyboard()) {
                        Modifier.onFocusChanged { if (it.isFocused) viewModel.showSoftwareKeyboard(keyboardController, true) }
                    } else {
                        Modifier
                    }).weight(0.3f).focusRequester(focusRequester2),
                )
                // Check code cell: shows cashData.checkCode when present. Its background and text
                // colour depend only on colorCode.
                Spacer(modifier = Modifier.weight(0.1f))
                // Without a check code, colorCode 0 gives an empty string and any other code gives
                // a single space, so a coloured cell still has text drawn over its background.
                val checkData = cashData.checkCode ?: if (cashData.colorCode == 0) "" else " "
                // White text is used on a coloured background; the theme-dependent blue is used on
                // the plain theme background.
                val textColor = if (cashData.colorCode == 0) blue else Color.White
                val backgroundColor = if (cashData.colorCode == 0) {
                    MaterialTheme.colors.background
                } else {
                    // Adds an opaque alpha byte above a 24-bit RGB code, e.g. colorCode 0x336699
                    // becomes 0xFF336699. The value 0 never reaches this branch; it uses the theme
                    // background instead.
                    Color(cashData.colorCode.toLong() + 0xFF_00_00_00)
                }
                Text(
                    text = checkData,
                    modifier = Modifier.weight(0.1f).padding(4.dp).background(backgroundColor),
                    color = textColor,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h4,
                )

            }
            // Second row of the narrow layout: price field, scan button or filler, and the
            // add-to-cart button.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // setPrice gets only the text, unlike the number fields, while Done on the price
                // field passes all three requesters to onDonePrice.
                PriceTextField(
                    viewModel = viewModel,
                    labelRes = Res.string.price,
                    currentValue = cashData.price,
                    onValueChanged = { viewModel.setPrice(it) },
                    onAction = { viewModel.onDonePrice(arrayOf(focusRequester1, focusRequester2, focusRequester3)) },
                    modifier = (if (viewModel.useSoftwareKeyboard()) {
                        Modifier.onFocusChanged { if (it.isFocused) viewModel.showSoftwareKeyboard(keyboardController, true) }
                    } else {
                        Modifier
                    }).weight(0.4f).focusRequester(focusRequester3),
                )
                // With the camera enabled, 0.04 + 0.1 + 0.04 is used for spacers and the scan
                // button; without it, one spacer of 0.18 is used. Both come to 0.18, so the price
                // field and add button keep the same widths either way.
                if (screenState.value.settings.enableCamera) {
                    Spacer(Modifier.weight(0.04f))
                    BitmapIconButton(
                        modifier = Modifier.weight(0.1f),
                        bitmapRes = Res.drawable.barcode_scan,
                        descKey = Res.string.scan_barcode,
                        onClick = { viewModel.startScan() },
                    )
                    Spacer(Modifier.weight(0.04f))
                } else {
                    // This spacer replaces the scan button and its two spacers with the same total
                    // weight of 0.18.
                    Spacer(Modifier.weight(0.18f))
                }
                // Adds the current input to the cart; the view model gets all three requesters in
                // basket, article, price order.
                ClickButton(
                    viewModel = viewModel,
                    textKey = Res.string.add_to_cart,
                    onClick = {
                        viewModel.addToCart(arrayOf(focusRequester1, focusRequester2, focusRequester3))
                    },
                    modifier = Modifier.weight(0.5f),
                    icon = Icons.Filled.ShoppingCart,
                )
            }
        }
    } else {
        // Wide layout: everything in one padded row with weights 0.21, 0.21, 0.2, 0.1 for scan or
        // filler, 0.4, 0.1 and 0.1 for the check code, 1.32 in total.
        Column(
            modifier = Modifier.padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Field order matches the narrow layout and the order of the requester arrays, so
            // focusRequester1 to 3 still point to basket, article and price.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Only this basket field passes keyboardType explicitly; the other number fields
                // use NumberTextField's default.
                NumberTextField(
                    viewModel = viewModel,
                    labelRes = Res.string.basket_number,
                    currentValue = cashData.basketNumber,
                    onValueChanged = {
                        viewModel.setBasketNumber(it, arrayOf(focusRequester1, focusRequester2, focusRequester3))
                    },
                    onAction = {
                        viewModel.onDoneBasketNumber(arrayOf(focusRequester1, focusRequester2, focusRequester3))
                    },
                    modifier = (if (viewModel.useSoftwareKeyboard()) {
                        Modifier.onFocusChanged { if (it.isFocused) viewModel.showSoftwareKeyboard(keyboardController, true) }
                    } else {
                        Modifier
                    }).weight(0.21f).focusRequester(focusRequester1),
                    keyboardType = KeyboardType.Number,
                )
                NumberTextField(
                    viewModel = viewModel,
                    labelRes = Res.string.article_number,
                    currentValue = cashData.articleNumber,
                    onValueChanged = {
                        viewModel.setArticleNumber(it, arrayOf(focusRequester1, focusRequester2, focusRequester3))
                    },
                    onAction = {
                        viewModel.onDoneArticleNumber(arrayOf(focusRequester1, focusRequester2, focusRequester3))
                    },
                    modifier = (if (viewModel.useSoftwareKeyboard()) {
                        Modifier.onFocusChanged { if (it.isFocused) viewModel.showSoftwareKeyboard(keyboardController, true) }
                    } else {
                        Modifier
                    }).weight(0.21f).focusRequester(focusRequester2),
                )
                // In the wide layout the price field shares the first row and gets weight 0.2
                // instead of 0.4.
                PriceTextField(
                    viewModel = viewModel,
                    labelRes = Res.string.price,
                    currentValue = cashData.price,
                    onValueChanged = { viewModel.setPrice(it) },
                    onAction = { viewModel.onDonePrice(arrayOf(focusRequester1, focusRequester2, focusRequester3)) },
                    modifier = (if (viewModel.useSoftwareKeyboard()) {
                        Modifier.onFocusChanged { if (it.isFocused) viewModel.showSoftwareKeyboard(keyboardController, true) }
                    } else {
                        Modifier
                    }).weight(0.2f).focusRequester(focusRequester3),
                )
                // The scan button and its filler both use weight 0.1, so enabling the camera does
                // not shift the fields around it.
                if (screenState.value.settings.enableCamera) {
                    BitmapIconButton(
                        modifier = Modifier.weight(0.1f),
                        bitmapRes = Res.drawable.barcode_scan,
                        descKey = Res.string.scan_barcode,
                        onClick = { viewModel.startScan() },
                    )
                } else {
                    Spacer(modifier = Modifier.weight(0.1f))
                }
                // Same add-to-cart action as in the narrow layout, at weight 0.4 here.
                ClickButton(
                    viewModel = viewModel,
                    textKey = Res.string.add_to_cart,
                    onClick = {
                        viewModel.addToCart(arrayOf(focusRequester1, focusRequester2, focusRequester3))
                    },
                    modifier = Modifier.weight(0.4f),
                    icon = Icons.Filled.ShoppingCart,
                )
                // Spacer between the add button and the check code cell, which sits at the end of
                // the row here.
                Spacer(modifier = Modifier.weight(0.1f))
                // Same check code rule as the narrow layout: check code first, otherwise an empty
                // string for colorCode 0 and a space for any other code.
                val checkData = cashData.checkCode ?: if (cashData.colorCode == 0) "" else " "
                val textColor = if (cashData.colorCode == 0) blue else Color.White
                val backgroundColor = if (cashData.colorCode == 0) {
                    MaterialTheme.colors.background
                } else {
                    // Same alpha step as the narrow layout: the 24-bit code gets an opaque alpha
                    // byte added in front of it.
                    Color(cashData.colorCode.toLong() + 0xFF_00_00_00)
                }
                Text(
                    text = checkData,
                    modifier = Modifier.weight(0.1f).padding(4.dp).background(backgroundColor),
                    color = textColor,
                    textAlign = TextAlign.Center,
                    style = MaterialTheme.typography.h4,
                )
            }
        }
    }
}

// Lays out the previous customer line: cash back and total, in a column on narrow widths
// and in a single row on wide ones.
@Composable
private fun PreviousCustomerLine(
  lastCustomer: LastCustomerData,
  viewModel: CashDeskViewModel,
) {
  // Nothing is drawn for a previous customer with no total or a total of zero or less. Only a
  // positive total shows the line.
  if (lastCustomer.total != null && lastCustomer.total > Money.ZERO) {
    val value = viewModel.formatPrice(lastCustomer.total)
    BoxWithConstraints(Modifier.fillMaxWidth().padding(8.dp)) {
      // Below 600 dp the change and total are stacked and right-aligned; at 600 dp or more they
      // share one row.
      if (maxWidth < 600.dp) {
        Column(
          horizontalAlignment = Alignment.End,
        ) {
          // The cash back row appears only when back is set. A customer without change shows the
          // total alone.
          if (lastCustomer.back != null) {
            Row() {
              Text(
                stringResource(Res.string.cash_back_money),
                modifier = Modifier.padding(4.dp), style = MaterialTheme.typography.body1,
              )
              Text(
                viewModel.formatPrice(lastCustomer.back),
                modifier = Modifier.padding(horizontal = 8.dp),
                color = if (MaterialTheme.colors.isLight) Color(0, 0, 127) else Color(
                  0,
                  0,
                  255,
                ),
                textAlign = TextAlign.Right, style = MaterialTheme.typography.h5
              )
            }
          }
          // The total row is always drawn in this branch, green like the last price at the top of
          // the screen.
          Row() {
            Text(
              stringResource(Res.string.value_total),
              modifier = Modifier.padding(4.dp), style = MaterialTheme.typography.body1,
            )
            Text(
              value, modifier = Modifier.padding(horizontal = 8.dp),
              color = if (MaterialTheme.colors.isLight) Color(0, 127, 0) else Color(
                0,
                255,
                0,
              ),
              textAlign = TextAlign.Right, style = MaterialTheme.typography.h5
            )
          }
        }

      } else {
        // Single-row variant: optional change label and amount first, then the total label and
        // amount, in the same colours as the stacked form.
        Row() {
          if (lastCustomer.back != null) {
            Text(
              stringResource(Res.string.cash_back_money),
              modifier = Modifier.padding(4.dp), style = MaterialTheme.typography.body1,
            )
            Text(
              viewModel.formatPrice(lastCustomer.back),
              modifier = Modifier.padding(horizontal = 8.dp),
              color = if (MaterialTheme.colors.isLight) Color(0, 0, 127) else Color(
                0,
                0,
                255,
              ),
              textAlign = TextAlign.Right, style = MaterialTheme.typography.h5
            )
          }
          // The total follows in the same row, whether or not the change part was drawn.
          Text(
            stringResource(Res.string.value_total), modifier = Modifier.padding(4.dp),
            style = MaterialTheme.typography.body1,
          )
          Text(
            value, modifier = Modifier.padding(horizontal = 8.dp), color = if (MaterialTheme.colors.isLight) Color(
              0,
              127,
              0,
            ) else Color(0, 255, 0),
            textAlign = TextAlign.Right, style = MaterialTheme.typography.h5
          )
        }
      }
    }
  }

}

/**
 * One cart row: numbers, description, optional hint, price and a delete icon. Tapping the icon
 * starts the same removal flow as swiping.
 */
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
        // The description takes weight 0.5. Without a hint, it and the 0.02 spacer share all free
        // width, so the price and icon are pushed to the end.
        Text(
            text = data.description,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 0.dp)
                .weight(0.5f),
            style = MaterialTheme.typography.body2
            )
        // A hint adds an error-coloured column of weight 0.45 next to the description, which
        // narrows the description column.
        if (data.hint != null) {
            Text(text = data.hint.getMessage(),
                modifier = Modifier.padding(2.dp).weight(0.45f),
                color = MaterialTheme.colors.error,
                style = MaterialTheme.typography.body2
                )
        }
        // Small weighted gap, so the price is right-aligned against the icon even when description
        // and hint are short.
        Spacer(modifier = Modifier.weight(0.02f))
        Text(
            text = data.formatPrice(viewModel),
            textAlign = TextAlign.Right,
            style = MaterialTheme.typography.body2
            )
        // The click lambda is remembered per viewModel and entry, so recomposition reuses it and
        // only a different entry gets a new lambda.
        Icon(Icons.Default.Delete, stringResource(Res.string.remove_cart_entry),
            modifier = Modifier.padding(horizontal = 6.dp).height(18.dp).clickable(
                onClick = remember(viewModel, data) {
                    { viewModel.startRemoveFromCart(data) }
                }
            ))
    }
}

/**
 * Forwards the keyboard Done action of the given field to viewModel.onDoneGiven with the dialog's
 * requester, which may be null.
 */
private fun KeyboardActionScope.onDoneGiven(
    viewModel: CashDeskViewModel,
    focusRequester: FocusRequester?
) = viewModel.onDoneGiven(focusRequester)

/**
 * Shows a price using formatPriceMayIgnoreCents. The RowScope receiver is not used in the body,
 * but it limits calls to Row content.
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

/**
 * Booking dialog for the whole cart. Dismissing it calls cancelBooking with the same requester
 * that the book buttons pass on.
 */
@Composable
fun BookDialog(viewModel: CashDeskViewModel, focusRequester: FocusRequester? = null) {
    // Both values are read from viewModel.state while composing, so a new status recomposes the
    // dialog with current settings and cash fields.
    val settings = viewModel.state.value.settings
    val cash = viewModel.state.value.cash

    // The dialog title reuses the book_cart string, the same label as the button that opens it.
    BaseDialog(
        Res.string.book_cart,
        { viewModel.cancelBooking(focusRequester) }
    ) {
        bookDialogContent(viewModel, settings, focusRequester, cash)
    }
}

// Body of the book dialog: lays out the cart total, the book buttons and the cash fields
// with suggested given amounts.
@Composable
private fun bookDialogContent(
    viewModel: CashDeskViewModel,
    settings: SettingsData,
    focusRequester: FocusRequester?,
    cash: CashData?
) {
    Row(
        modifier = Modifier.padding(4.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The item count goes into cart_info with an empty total, because the total is drawn
        // separately in larger h4 text on the right.
        val countItems = viewModel.state.value.cartEntries.size
        val total: String = viewModel.formatCartTotal()
        // The label and the total split the row 0.4 to 0.6, with the total right-aligned.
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
        // The card button appears only when settings.allowEC is set; the cash button below is
        // always shown. Both call bookCart, with true for card and false for cash.
        if (settings.allowEC) {
            BigButton(
                viewModel, Res.string.book_ec,
                onClick = { viewModel.bookCart(focusRequester, true) },
                icon = Res.drawable.credit_card
            )
        }
        Spacer(modifier = Modifier.weight(0.5f))
        // Booking as cash passes false as the second argument of bookCart.
        BigButton(
            viewModel, Res.string.book_cash,
            onClick = { viewModel.bookCart(focusRequester, false) },
            icon = Res.drawable.universal_currency
        )
    }
    Row(
        verticalAlignment = Alignment.Top
    ) {
        // Given field: a null cash shows an empty field. Each edit goes to setGiven, which is also
        // what the suggestion buttons below call.
        PriceTextField(
            viewModel, Res.string.cash_given,
            currentValue = cash?.given ?: "",
            onValueChanged = { t -> viewModel.setGiven(t) },
            // Done in the given field books a cash sale.
            onAction = { onDoneGiven(viewModel, focusRequester) },
            modifier = Modifier
                .weight(0.4f)
                .padding(6.dp),
        )
        // The change field is read-only, so its callbacks do nothing.
        PriceTextField(
            viewModel, Res.string.cash_back,
            currentValue = viewModel.formatPrice(cash?.back),
            onValueChanged = {},
            onAction = {},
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
        // One button per suggested amount. The label is formatted with formatPrice, but setGiven
        // receives s.toString(), not the formatted label.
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

/**
 * Confirmation dialog for removing one cart entry. Dismissing the dialog and pressing cancel both
 * call cancelRemoveFromCart with the same requester.
 */
@Composable
fun RemoveCartEntryDialog(
    viewModel: CashDeskViewModel,
    cartEntry: CartEntryData,
    focusRequester: FocusRequester? = null
) {
    // The title reuses remove_cart_entry, the same string used as the delete icon's content
    // description in each cart row.
    BaseDialog(Res.string.remove_cart_entry, { viewModel.cancelRemoveFromCart(focusRequester) }) {
        Text(stringResource(Res.string.ask_remove_cart_entry), modifier = Modifier.padding(8.dp), fontWeight = FontWeight.Bold)

        // Identifies the entry by its formatted numbers and description joined with a space, the
        // same two values shown in the cart row.
        Text(cartEntry.formatNumbers() + " " + cartEntry.description, modifier = Modifier.padding(8.dp))

        // Cancel keeps the entry, OK removes it from the cart
        OkCancel(
            viewModel,
            Res.string.no_storno,
            onCancel = {
                viewModel.cancelRemoveFromCart(focusRequester)
            },
            okTextRes = Res.string.yes_remove,
            onOk = {
                viewModel.removeFromCart(cartEntry, focusRequester)
            }
        )
    }
}

/**
 * Side column for wide screens with the previous customer's item count, change and total. The
 * caller's modifier comes first, so its weight is applied before the fixed width and padding.
 */
@Composable
fun PreviousCustomerColumn(
    cash: CashData,
    lastCustomer: LastCustomerData?,
    viewModel: CashDeskViewModel,
    modifier: Modifier
) {
    // The top padding of 48 dp moves the block down next to the cash screen instead of starting at
    // the very top.
    Column(
        modifier = modifier.width(100.dp).padding(start = 12.dp, top = 48.dp, end = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Unlike PreviousCustomerLine, there is no check that total is positive. A set
        // lastCustomer shows the block, provided showLastCustomer is on.
        if (cash.showLastCustomer && lastCustomer != null) {
            Text(
                text = stringResource(Res.string.prev_customer),
                style = MaterialTheme.typography.body1,
            )
            // A missing article count is shown as 0 items rather than hiding the line.
            val items = stringResource(Res.string.item_count, lastCustomer.articleCount ?: 0)
            // total may be null here; it is passed to formatPrice as it is.
            val total = viewModel.formatPrice(lastCustomer.total)
            Text(text = items, modifier = Modifier.padding(top = 4.dp, bottom = 10.dp), style = MaterialTheme.typography.body1)
            // Change is shown only when back is set, in blue, the same colours as in
            // PreviousCustomerLine.
            if (lastCustomer.back != null) {
                Text(
                    text = stringResource(Res.string.cash_back_money),
                    modifier = Modifier.padding(4.dp),
                    style = MaterialTheme.typography.body1
                )
                val color = if (MaterialTheme.colors.isLight) Color(0, 0, 127) else Color(0, 0, 255)
                Text(
                    text = viewModel.formatPrice(lastCustomer.back),
                    modifier = Modifier.padding(4.dp),
                    style = MaterialTheme.typography.h5,
                    color = color,
                    textAlign = TextAlign.Right,
                )
            }
            Text(text = stringResource(Res.string.value_total), modifier = Modifier.padding(4.dp), style = MaterialTheme.typography.body1)
            val color = if (MaterialTheme.colors.isLight) Color(0, 127, 0) else Color(0, 255, 0)
            Text(
                text = total,
                modifier = Modifier.padding(4.dp),
                style = MaterialTheme.typography.h5,
                color = color,
                textAlign = TextAlign.Right
            )
        }
    }
}

/**
 * Chooses the layout from maxWidth: beside or below. The lastCustomer flag passed to
 * CashScreenIntern keeps the previous customer from appearing twice.
 */
@Composable
private fun BoxWithConstraintsScope.cashScreenContent(
    viewModel: CashDeskViewModel,
    cash: CashData,
) {
    // Wide screens show the previous customer beside the cash screen
    if (maxWidth > 860.dp) {
        // state is read only in this branch, where the side column needs lastCustomer from the
        // current status.
        val state = viewModel.state
        // The cash screen takes weight 1 and the side column 0.2, so most of the width goes to the
        // input and cart.
        Row(Modifier.fillMaxWidth()) {
            Column(Modifier.weight(1f)) {
                CashScreenIntern(cash, viewModel, false)
            }
            // The side column shows the previous customer here, so CashScreenIntern gets false
            // above and skips its bottom line.
            PreviousCustomerColumn(
                cash,
                state.value.lastCustomer,
                viewModel,
                Modifier.weight(0.2f)
            )
        }
    } else {
        // At 860 dp or less there is no side column, so CashScreenIntern gets true and draws the
        // previous customer line under the cart itself.
        CashScreenIntern(cash, viewModel, true)
    }
}
