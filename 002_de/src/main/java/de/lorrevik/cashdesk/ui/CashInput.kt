/*
 * Lays out the cashier's entry fields for basket number, article number and price, plus
 * add-to-cart, an optional barcode scan button and the check code, all filled from the given
 * CashData. Every change and submit handler is built by a factory function that receives the view
 * model. Factories for focus-related handlers also receive all three focus requesters, so each
 * handler can reach the basket, article and price fields. The wide... factories serve the layout
 * below 600 dp and the narrow... factories the layout at 600 dp and wider. The enableCamera
 * setting in the view model's state decides whether the scan button appears.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.model.CashDeskViewModel

// The CashInput composable lays out the basket, article and price fields, the
// add-to-cart button and the check code in a two-row or a one-row arrangement
// and starts focus on the first field.
@Composable
fun CashInput(
    cash: CashData,
    viewModel: CashDeskViewModel, focusRequester1: FocusRequester
) {
    // Kept as the state holder, and enableCamera is read from its current value in each layout
    // branch.
    val viewModelState = viewModel.state
    // The second and third requesters are remembered so the same instances stay attached to the
    // article and price fields across recompositions; the first comes from the caller.
    val focusRequester2 = remember { FocusRequester() }
    val focusRequester3 = remember { FocusRequester() }
    // Pure blue in a light theme, a lighter blue otherwise, so the check code keeps contrast
    // against a dark background.
    val blue = if (MaterialTheme.colors.isLight) Color.Blue else Color(0, 207, 255)

    // BoxWithConstraints exposes maxWidth, the incoming maximum width, which picks the layout
    // below.
    BoxWithConstraints(
        contentAlignment = Alignment.Center
    ) {
        // Below 600 dp width the fields are split over two rows; at 600 dp and above everything
        // sits in one row.
        if (maxWidth < 600.dp) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // focusRequester1 is attached to the basket field, so the initial focus
                    // request lands here; only this field asks for the Number keyboard.
                    NumberTextField(
                        viewModel,
                        "basket_number",
                        cash.basketNumber,
                        wideBasketChanged(viewModel, focusRequester1, focusRequester2, focusRequester3),
                        wideBasketSubmit(viewModel, focusRequester1, focusRequester2, focusRequester3),
                        Modifier
                            .weight(0.3f)
                            .focusRequester(focusRequester1),
                        KeyboardType.Number
                    )
                    // The article field passes no keyboard type, so NumberTextField's default is
                    // used.
                    NumberTextField(
                        viewModel,
                        "article_number",
                        cash.articleNumber,
                        wideArticleChanged(viewModel, focusRequester1, focusRequester2, focusRequester3),
                        wideArticleSubmit(viewModel, focusRequester1, focusRequester2, focusRequester3),
                        Modifier
                            .weight(0.3f)
                            .focusRequester(focusRequester2)
                    )
                    // This spacer and the check code take 0.1 each beside the two 0.3 fields.
                    Spacer(Modifier.weight(0.1f))
                    // A null check code shows as empty text, so the slot keeps its weight and the
                    // row does not reflow.
                    Text(
                        cash.checkCode ?: "",
                        Modifier
                            .weight(0.1f)
                            .padding(4.dp),
                        color = blue,
                        style = MaterialTheme.typography.h4
                    )
                }
                // With the camera on, the weights here are 0.3 + 0.1 + 0.1 + 0.1 + 0.4 = 1.0. The
                // first row adds up to only 0.8, so its fields are laid out slightly differently.
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // Only the submit factory gets the focus requesters; widePriceChanged gets
                    // just the view model.
                    PriceTextField(
                        viewModel,
                        "price",
                        cash.price,
                        widePriceChanged(viewModel),
                        widePriceSubmit(viewModel, focusRequester1, focusRequester2, focusRequester3),
                        Modifier
                            .weight(0.3f)
                            .focusRequester(focusRequester3)
                    )
                    if (viewModelState.value.settings.enableCamera) {
                        Spacer(Modifier.weight(0.1f))
                        // The icon comes from the barcode_scan.xml resource, scan_barcode is its
                        // label key, and its click handler gets only the view model.
                        BitmapIconButton(
                            viewModel,
                            Modifier.weight(0.1f),
                            "barcode_scan.xml",
                            "scan_barcode",
                            wideScanClick(viewModel)
                        )
                        Spacer(Modifier.weight(0.1f))
                    } else {
                        // This 0.3 stands in for spacer, scan button and spacer (0.1 each), so
                        // both rows of this layout total 1.0. The add-to-cart button keeps its
                        // width whether or not the camera is enabled.
                        Spacer(Modifier.weight(0.3f))
                    }
                    // Like the submit handlers, add-to-cart gets all three requesters, and it
                    // takes 0.4 of the row.
                    ClickButton(
                        viewModel,
                        "add_to_cart",
                        wideAddToCart(viewModel, focusRequester1, focusRequester2, focusRequester3),
                        Modifier.weight(0.4f),
                        Icons.Filled.ShoppingCart
                    )
                }
            }

        } else {
            // In the wide layout, a single padded row holds every control.
            Column(
                modifier = Modifier.padding(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Row(
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The three input fields take 0.2 each here instead of 0.3, which leaves room
                    // for the button and check code in the same row.
                    NumberTextField(
                        viewModel,
                        "basket_number",
                        cash.basketNumber,
                        narrowBasketChanged(viewModel, focusRequester1, focusRequester2, focusRequester3),
                        narrowBasketSubmit(viewModel, focusRequester1, focusRequester2, focusRequester3),
                        Modifier
                            .weight(0.2f)
                            .focusRequester(focusRequester1),
                        KeyboardType.Number
                    )
                    NumberTextField(
                        viewModel,
                        "article_number",
                        cash.articleNumber,
                        narrowArticleChanged(viewModel, focusRequester1, focusRequester2, focusRequester3),
                        narrowArticleSubmit(viewModel, focusRequester1, focusRequester2, focusRequester3),
                        Modifier
                            .weight(0.2f)
                            .focusRequester(focusRequester2)
                    )
                    // The price field uses the same requester wiring as in the two-row layout, but
                    // with the narrow... factories.
                    PriceTextField(
                        viewModel,
                        "price",
                        cash.price,
                        narrowPriceChanged(viewModel),
                        narrowPriceSubmit(viewModel, focusRequester1, focusRequester2, focusRequester3),
                        Modifier
                            .weight(0.2f)
                            .focusRequester(focusRequester3)
                    )
                    if (viewModelState.value.settings.enableCamera) {
                        // Unlike the two-row layout, no spacers surround the scan button here.
                        BitmapIconButton(
                            viewModel,
                            Modifier.weight(0.1f),
                            "barcode_scan.xml",
                            "scan_barcode",
                            narrowScanClick(viewModel)
                        )
                    } else {
                        // This 0.1 takes the scan button's place, so the button and check code
                        // keep their positions when the camera is off. The weights add up to 1.1,
                        // which is fine because they are relative.
                        Spacer(Modifier.weight(0.1f))
                    }
                    ClickButton(
                        viewModel,
                        "add_to_cart",
                        narrowAddToCart(viewModel, focusRequester1, focusRequester2, focusRequester3),
                        Modifier.weight(0.4f),
                        Icons.Filled.ShoppingCart
                    )
                    // With the 0.1 text that follows, this spacer mirrors the end of the two-row
                    // layout's first row.
                    Spacer(Modifier.weight(0.1f))
                    Text(
                        cash.checkCode ?: "",
                        Modifier
                            .weight(0.1f)
                            .padding(4.dp),
                        color = blue,
                        style = MaterialTheme.typography.h4
                    )
                }
            }
        }
    }

    // The constant key makes this run once when CashInput enters the composition, not on every
    // recomposition. Effects run after the composition is applied, so focusRequester1 is already
    // attached to the basket field here. A later switch between the two layouts does not request
    // focus again.
    LaunchedEffect(true) {
        // requestFocus needs focusRequester1 attached to a composed node, and both layout branches
        // attach it to the basket field.
        focusRequester1.requestFocus()
    }
}
