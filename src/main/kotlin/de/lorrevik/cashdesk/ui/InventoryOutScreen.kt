/*
 * Builds the Compose screen for checking baskets out of inventory, reading the view model's state
 * and routing every user action back to the view model. One remembered FocusRequester is attached
 * to the basket-number field and handed to each action, along with the item for list taps. While
 * inventoryActive is set, the screen shows a check button, an optional barcode scan button, an
 * info line, a basket-done button and the item list. Otherwise it shows a start button, plus a
 * close button unless the view model reports inventory-only mode. Focus is requested once, on
 * first composition.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Done
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.barcode_scan
import cashdesk.composeapp.generated.resources.basket_number
import cashdesk.composeapp.generated.resources.check
import cashdesk.composeapp.generated.resources.close_inventory
import cashdesk.composeapp.generated.resources.inventory
import cashdesk.composeapp.generated.resources.inventory_basket_done
import cashdesk.composeapp.generated.resources.inventory_check
import cashdesk.composeapp.generated.resources.remove_cart_entry
import cashdesk.composeapp.generated.resources.scan_barcode
import cashdesk.composeapp.generated.resources.set_basket_number
import de.lorrevik.cashdesk.NumberItem
import de.lorrevik.cashdesk.data.InventoryOutData
import de.lorrevik.cashdesk.model.CashDeskViewModel
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import org.jetbrains.compose.resources.vectorResource

/**
 * Screen for checking baskets out of inventory. It reads everything from the view model's state.
 */
@Composable
fun InventoryOutScreen(viewModel: CashDeskViewModel) {
    val state = viewModel.state
    // Falls back to a fresh InventoryOutData when inventoryOut is null, so the rest of the screen
    // can read inventoryActive and itemList without null checks.
    val inventoryListData =
        state.value.inventoryOut ?: InventoryOutData()
    // remember keeps the same FocusRequester across recompositions. The LaunchedEffect below and
    // every action callback must refer to the requester attached to the basket field.
    val itemFocusRequester = remember { FocusRequester() }
    // The controller comes from the composition local and is nullable; it is only passed on to
    // showSoftwareKeyboard.
    var softwareKeyboardController = LocalSoftwareKeyboardController.current
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Weight 0.8 in a full-width row leaves the last fifth of the row empty.
            MessageText(
                state.value.message,
                Modifier.weight(0.8f)
            )
        }
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            var basketNumberText = viewModel.inventoryOutNumberText
            // The two modifier branches differ only in the focus listener. Both apply weight 0.3
            // and attach itemFocusRequester, so focus requests reach the field in either keyboard
            // mode. In software-keyboard mode, gaining focus calls showSoftwareKeyboard with true.
            NumberTextField(
                modifier = if (viewModel.useSoftwareKeyboard()) Modifier.onFocusChanged { focusState: FocusState ->
                    if (focusState.isFocused) {
                        viewModel.showSoftwareKeyboard(
                            softwareKeyboardController,
                            true
                        )
                    }
                }
                    .weight(0.3f)
                    .focusRequester(itemFocusRequester)
                else Modifier
                    .weight(0.3f)
                    .focusRequester(itemFocusRequester),
                viewModel = viewModel,
                currentValue = basketNumberText,
                labelRes = Res.string.basket_number,
                onValueChanged = {
                    viewModel.changedInventoryOutNumberText(it, itemFocusRequester)
                },
                onAction = {
                    viewModel.doneInventoryOutNumberText(itemFocusRequester)
                }
            )
            // The weights add up to 0.78 in both scan branches below: 0.3 + 0.3 + (0.04 + 0.1 +
            // 0.04) with the icon, or 0.3 + 0.3 + 0.18 without it. The field and check button
            // therefore keep the same size whether or not the icon is shown.
            if (inventoryListData.inventoryActive) {
                ClickButton(
                    viewModel = viewModel,
                    textKey = Res.string.inventory_check,
                    modifier = Modifier.weight(0.3f),
                    icon = Icons.Filled.Done,
                    onClick = {
                        viewModel.doneInventoryOutNumber(itemFocusRequester)
                    }
                )
                // The scan icon appears only when the camera is enabled in settings and no scan is
                // running. During a scan the plain 0.18 gap takes its place.
                if (!state.value.scanning && state.value.settings.enableCamera) {
                    // GAP
                    Spacer(modifier = Modifier.weight(0.04f))
                    // BARCODE ICON BUTTON
                    BitmapIconButton(
                        modifier = Modifier.weight(0.1f),
                        bitmapRes = Res.drawable.barcode_scan,
                        descKey = Res.string.scan_barcode,
                        onClick = {
                            viewModel.startScan()
                        }
                    )
                    // GAP
                    Spacer(modifier = Modifier.weight(0.04f))
                } else {
                    // GAP
                    Spacer(modifier = Modifier.weight(0.18f))
                }
                // ScanScreen is composed inside this row for as long as the state's scanning flag
                // stays set.
                if (state.value.scanning) {
                    ScanScreen(viewModel)
                }
            } else {
                // Without an active inventory, this button calls startInventoryOut instead of the
                // check action.
                ClickButton(
                    viewModel = viewModel,
                    textKey = Res.string.set_basket_number,
                    modifier = Modifier.weight(0.3f),
                    icon = vectorResource(Res.drawable.inventory),
                    onClick = { viewModel.startInventoryOut(itemFocusRequester) }
                )
            }
        }
        Divider(
            modifier = Modifier
                .fillMaxWidth()
                .width(1.dp),
            color = MaterialTheme.colors.primary
        )

        // The info row, the list and the basket-done button exist only while an inventory is
        // active.
        if (inventoryListData.inventoryActive) {
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    modifier = Modifier
                        .padding(8.dp)
                        .weight(1f),
                    text = viewModel.inventoryOutInfoText,
                    style = MaterialTheme.typography.h5
                )
                ClickButton(
                    viewModel = viewModel,
                    textKey = Res.string.inventory_basket_done,
                    icon = vectorResource(Res.drawable.inventory),
                    onClick = { viewModel.doneInventoryOutBasket(itemFocusRequester) }
                )
            }
            // In software-keyboard mode, tapping the list calls showSoftwareKeyboard with false.
            // weight(1f) lets the list fill the height left in the column below the rows above.
            LazyColumnScrollable(
                modifier = (if (viewModel.useSoftwareKeyboard()) Modifier.clickable {
                    viewModel.showSoftwareKeyboard(
                        softwareKeyboardController,
                        false
                    )
                } else Modifier)
                    .weight(1f)
                    .fillMaxSize(),
                contentPadding = PaddingValues(vertical = 8.dp),
            ) {
                // Emits one InventoryListEntry per NumberItem. An empty itemList leaves the area
                // under the info row blank.
                items(inventoryListData.itemList) {
                    InventoryListEntry(viewModel, it, itemFocusRequester)
                }
            }
        } else {
            // The close button, which calls finishInventoryOut, is hidden when isInventoryOnly
            // returns true.
            if (!viewModel.isInventoryOnly()) {

                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    ClickButton(
                        viewModel = viewModel,
                        textKey = Res.string.close_inventory,
                        icon = Icons.Filled.Close,
                        onClick = { viewModel.finishInventoryOut() }
                    )
                }
            }
        }
    }
    // The constant key makes the effect run once when the screen enters composition, not on
    // recomposition, so focus moves to the basket field only on first display.
    LaunchedEffect(true) {
        itemFocusRequester.requestFocus()
    }
}

/**
 * Shows one NumberItem as a card with a tappable check icon, the basket/article pair, the item
 * text and the formatted price. Tapping the icon calls handleInventoryOut with the item and the
 * shared focus requester. The weighted text (0.5) and spacer (0.02) split the width left after the
 * unweighted children, so the text takes about 96 percent of that width and the price sits at the
 * right edge.
 */
@Composable
fun InventoryListEntry(
    viewModel: CashDeskViewModel, data: NumberItem,
    focusRequester: FocusRequester
) {

    Card(
        modifier = Modifier
            .padding(6.dp)
            .fillMaxWidth(),
        elevation = 10.dp
    ) {
        Row(
            modifier = Modifier.padding(6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            Icon(
                painter = painterResource(Res.drawable.check),
                stringResource(Res.string.remove_cart_entry),
                modifier = Modifier
                    .padding(horizontal = 6.dp)
                    .height(18.dp).clickable {
                        viewModel.handleInventoryOut(data, focusRequester)
                    }
            )
            // Joins the two numbers with a slash; basketNumber 12 and articleNumber 3 give "12/3".
            Text(
                text = "${data.basketNumber}/${data.articleNumber}",
                style = MaterialTheme.typography.body2
            )
            Text(
                text = data.text,
                modifier = Modifier
                    .padding(horizontal = 8.dp)
                    .weight(0.5f),
                style = MaterialTheme.typography.body2
            )
            Spacer(modifier = Modifier.weight(0.02f))
            // The price string comes from the view model's formatPrice rather than the raw value.
            Text(
                text = viewModel.formatPrice(data.price),
                textAlign = TextAlign.Right,
                style = MaterialTheme.typography.body2
            )
        }
    }

}
