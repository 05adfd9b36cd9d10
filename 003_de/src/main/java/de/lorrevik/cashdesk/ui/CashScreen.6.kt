package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.add_to_cart
import cashdesk.composeapp.generated.resources.article_number
import cashdesk.composeapp.generated.resources.barcode_scan
import cashdesk.composeapp.generated.resources.basket_number
import cashdesk.composeapp.generated.resources.price
import cashdesk.composeapp.generated.resources.scan_barcode
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.model.CashDeskStatus
import de.lorrevik.cashdesk.model.CashDeskViewModel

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
    val keyboardController = LocalSoftwareKeyboardController.current
    // maxWidth comes from the enclosing BoxWithConstraints. Below 680dp the inputs are split over
    // two rows, and at 680dp or more they share one row.
    if (maxWidth < 680.dp) {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // All three focus requesters go to every callback so the view model can move focus
                // between fields. The order is always basket (1), article (2), price (3), which
                // matches the focusRequester each field attaches.
                NumberTextField(
                    viewModel = viewModel,
                    labelRes = Res.string.basket_number,
                    currentValue = cashData.basetNumber,
                    onValueChanged = {
                        viewModel.basketNumberChanged(focusRequester1, focusRequester2, focusRequester3, it)
                    },
                    onAction = {
                        viewModel.basketNumberAction(focusRequester1, focusRequester2, focusRequester3, it)
                    },
                    modifier = (if (viewModel.useSoftwareKeyboard()) {
                        // The focus listener is attached only when the software keyboard is in
                        // use. Otherwise a bare Modifier is used, so focus changes never reach the
                        // view model.
                        Modifier.onFocusChanged { viewModel.basketNumberFocusChanged(keyboardController, it) }
                    } else {
                        Modifier
                    }).weight(0.3f).focusRequester(focusRequester1),
                )
                NumberTextField(
                    viewModel = viewModel,
                    labelRes = Res.string.article_number,
                    currentValue = cashData.articleNumber,
                    onValueChanged = {
                        viewModel.articleNumberChanged(focusRequester1, focusRequester2, focusRequester3, it)
                    },
                    onAction = {
                        viewModel.articleNumberAction(focusRequester1, focusRequester2, focusRequester3, it)
                    },
                    modifier = (if (viewModel.useSoftwareKeyboard()) {
                        Modifier.onFocusChanged { viewModel.articleNumberFocusChanged(keyboardController, it) }
                    } else {
                        Modifier
                    }).weight(0.3f).focusRequester(focusRequester2),
                )
                // Row weights are relative. Here 0.3, 0.3, 0.1 and 0.1 give each number field
                // three eighths of the row.
                Spacer(modifier = Modifier.weight(0.1f))
                // When there is no check code, colour 0 shows an empty string, while any other
                // colour shows a single space, so the coloured cell holds text even without a
                // code.
                val checkData = cashData.checkCode ?: if (cashData.colorCode == 0) "" else " "
                // Colour 0 means no colour: blue text on the theme background. Any other colour
                // gets white text on that colour.
                val textColor = if (cashData.colorCode == 0) blue else Color.White
                val backgroundColor = if (cashData.colorCode == 0) {
                    MaterialTheme.colors.background
                } else {
                    // Color(Long) reads 0xAARRGGBB, so adding 0xFF000000 in Long arithmetic sets
                    // the alpha byte to opaque. This needs colorCode to be a plain RGB value in
                    // 0..0xFFFFFF; for example, 0x3366CC becomes 0xFF3366CC. Converting to Long
                    // first keeps the sum from overflowing Int.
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
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                // Price edits pass only the value. Moving focus onward happens in priceAction,
                // which receives the requesters.
                PriceTextField(
                    viewModel = viewModel,
                    labelRes = Res.string.price,
                    currentValue = cashData.price,
                    onValueChanged = { viewModel.priceChanged(it) },
                    onAction = { viewModel.priceAction(focusRequester1, focusRequester2, focusRequester3, it) },
                    modifier = (if (viewModel.useSoftwareKeyboard()) {
                        Modifier.onFocusChanged { viewModel.priceFocusChanged(keyboardController, it) }
                    } else {
                        Modifier
                    }).weight(0.4f).focusRequester(focusRequester3),
                )
                // The spacers keep the add-to-cart button the same width either way. 0.04 + 0.1 +
                // 0.04 equals the 0.18 of the lone spacer, so both branches total 1.08 with the
                // price and cart weights.
                if (screenState.value.settings.enableCamera) {
                    Spacer(Modifier.weight(0.04f))
                    BitmapIconButton(
                        modifier = Modifier.weight(0.1f),
                        vectorRes = Res.drawable.barcode_scan,
                        descriptionRes = Res.string.scan_barcode,
                        onClick = { viewModel.startScan() },
                    )
                    Spacer(Modifier.weight(0.04f))
                } else {
                    Spacer(Modifier.weight(0.18f))
                }
                // The array keeps the basket, article, price order used by the other callbacks.
                ClickButton(
                    viewModel = viewModel,
                    textRes = Res.string.add_to_cart,
                    onClick = {
                        viewModel.addToCart(arrayOf(focusRequester1, focusRequester2, focusRequester3))
                    },
                    modifier = Modifier.weight(0.5f),
                    imageVector = Icons.Filled.ShoppingCart,
                )
            }
        }
    } else {
        // Only the wide layout pads its column by 8dp. The narrow layout uses the full width.
        Column(
            modifier = Modifier.padding(8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Weights across this single row sum to 1.32, so each field gets its weight divided by
            // 1.32 of the width.
            Row(
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start,
            ) {
                NumberTextField(
                    viewModel = viewModel,
                    labelRes = Res.string.basket_number,
                    currentValue = cashData.basetNumber,
                    onValueChanged = {
                        viewModel.basketNumberChanged(focusRequester1, focusRequester2, focusRequester3, it)
                    },
                    onAction = {
                        viewModel.basketNumberAction(focusRequester1, focusRequester2, focusRequester3, it)
                    },
                    modifier = (if (viewModel.useSoftwareKeyboard()) {
                        Modifier.onFocusChanged { viewModel.basketNumberFocusChanged(keyboardController, it) }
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
                        viewModel.articleNumberChanged(focusRequester1, focusRequester2, focusRequester3, it)
                    },
                    onAction = {
                        viewModel.articleNumberAction(focusRequester1, focusRequester2, focusRequester3, it)
                    },
                    modifier = (if (viewModel.useSoftwareKeyboard()) {
                        Modifier.onFocusChanged { viewModel.articleNumberFocusChanged(keyboardController, it) }
                    } else {
                        Modifier
                    }).weight(0.21f).focusRequester(focusRequester2),
                )
                PriceTextField(
                    viewModel = viewModel,
                    labelRes = Res.string.price,
                    currentValue = cashData.price,
                    onValueChanged = { viewModel.priceChanged(it) },
                    onAction = { viewModel.priceAction(focusRequester1, focusRequester2, focusRequester3, it) },
                    modifier = (if (viewModel.useSoftwareKeyboard()) {
                        Modifier.onFocusChanged { viewModel.priceFocusChanged(keyboardController, it) }
                    } else {
                        Modifier
                    }).weight(0.2f).focusRequester(focusRequester3),
                )
                // The 0.1 spacer takes the scan button's 0.1 weight, so the other fields keep
                // their widths when the camera is off.
                if (screenState.value.settings.enableCamera) {
                    BitmapIconButton(
                        modifier = Modifier.weight(0.1f),
                        vectorRes = Res.drawable.barcode_scan,
                        descriptionRes = Res.string.scan_barcode,
                        onClick = { viewModel.startScan() },
                    )
                } else {
                    Spacer(modifier = Modifier.weight(0.1f))
                }
                ClickButton(
                    viewModel = viewModel,
                    textRes = Res.string.add_to_cart,
                    onClick = {
                        viewModel.addToCart(arrayOf(focusRequester1, focusRequester2, focusRequester3))
                    },
                    modifier = Modifier.weight(0.4f),
                    imageVector = Icons.Filled.ShoppingCart,
                )
                Spacer(modifier = Modifier.weight(0.1f))
                // Same check-code and colour rules as the narrow layout, including the opaque
                // alpha added to colorCode.
                val checkData = cashData.checkCode ?: if (cashData.colorCode == 0) "" else " "
                val textColor = if (cashData.colorCode == 0) blue else Color.White
                val backgroundColor = if (cashData.colorCode == 0) {
                    MaterialTheme.colors.background
                } else {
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
