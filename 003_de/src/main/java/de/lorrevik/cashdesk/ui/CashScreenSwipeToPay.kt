/*
 * Shows the payment side of the cash screen: a breakdown of the cash data above a swipe-to-pay
 * button, and a one-line summary of the previous customer. A swipe is only acted on when the total
 * is above zero. The view model's getSwipeAction then decides whether the swipe pays or
 * reimburses, and getSwipeLabel supplies the label resource for both the button and handlePayment.
 * The previous-customer line shrinks its price text by measuring it against the space left after
 * the weighted label.
 */
package de.lorrevik.cashdesk.ui

import androidx.annotation.StringRes
import androidx.compose.animation.core.LinearOutSlowInEasing
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Alignment.Companion.BottomCenter
import androidx.compose.ui.Alignment.Companion.Center
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.item_count
import cashdesk.composeapp.generated.resources.prev_customer
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.LastCustomerData
import de.lorrevik.cashdesk.model.CashDeskViewModel
import org.jetbrains.compose.resources.stringResource

@Composable
fun CashInput(cash: CashData, viewModel: CashDeskViewModel, focusRequester1: FocusRequester) {
    // This delegated read of viewModel.state is passed to Breakdown as its state.
    val cashState by viewModel.state
    val focusRequester2 = remember { FocusRequester() }
    val focusRequester3 = remember { FocusRequester() }
    val coloruseD = MaterialTheme.colors
    val isLight = coloruseD.isLight
    // Pure blue is used on a light theme; a dark theme uses a lighter cyan instead.
    val blue = if (isLight) Color.Blue else Color(0xff00cfff)
    BoxWithConstraints(contentAlignment = Alignment.Center) {
        // The controller can be null when none is available, which is why the hide call below uses
        // a safe call.
        val keyboardController = LocalSoftwareKeyboardController.current

        // Hides the keyboard first, then calls onApprove before handlePayment with the swipe
        // label.
        fun executePayment(@StringRes labelRes: Int) {
            keyboardController?.hide() // Hide keyboard immediately on swipe
            viewModel.onApprove()
            viewModel.handlePayment(labelRes)
        }

        // Dispatches on the action the view model returns; only the pay path uses the label.
        fun onSwipeAction(action: SwipeAction, @StringRes labelRes: Int) {
            when (action) {
                SwipeAction.PAY -> executePayment(labelRes)
                // Reimbursement skips both the keyboard hide and onApprove, which only the pay
                // path calls.
                SwipeAction.REIMBURSEMENT -> viewModel.onReimbursement()
            }
        }

        // The 72 dp bottom padding keeps the breakdown clear of the swipe button aligned at the
        // bottom.
        Box(Modifier.fillMaxSize().padding(bottom = 72.dp)) {
            // Each cycle request from the breakdown goes to cycleMoneyQuant, and
            // revertLabelModifier tints the label with the theme blue at 15 percent alpha.
            Breakdown(
                cash = cash,

                boxWithConstraintsScope = this@BoxWithConstraints,
                state = cashState,
                labelFontSize = 16.sp,
                revertButtonModifier = loadCashButtonModifier,
                revertLabelModifier = Modifier.background(blue.copy(alpha = 0.15f),
                    RoundedCornerShape(4.dp)),
                buttonModifier = revertButtonColor(),
                onCycle = viewModel::cycleMoneyQuant)
        }
        // focusRequester1 is attached to the swipe button, so initial focus lands here. Both
        // isActive and onSwipe test total > 0.0: with a total of 0.0 the button is inactive, and a
        // swipe that still arrives does nothing.
        SwipeToPayButton(
            modifier = Modifier.padding(8.dp).align(BottomCenter)
                .focusRequester(focusRequester1),
            currencySymbol = viewModel.currencySymbol,
            modifier1 = Modifier.align(Center),
            onSwipe = { if (cash.total > 0.0) onSwipeAction(viewModel.getSwipeAction(), viewModel.getSwipeLabel()) },
            label = viewModel.getSwipeLabel(),
            isActive = cash.total > 0.0
        )
    }

    // Keyed on a constant, so focus is requested once when this enters composition, not on every
    // recomposition. The effect runs after composition, when focusRequester1 is already attached
    // to the swipe button.
    LaunchedEffect(true) { focusRequester1.requestFocus() }

}


@Composable
fun PreviousCustomerLine(
    lastCustomer: LastCustomerData,
    viewModel: CashDeskViewModel
) {

    // width(1.dp) follows fillMaxWidth, whose fixed width constraint it cannot shrink, so the
    // divider still spans the full width; the top padding adds 2 dp above it.
    Divider(
        modifier = Modifier.fillMaxWidth().width(1.dp).padding(top = 2.dp),
        color = MaterialTheme.colors.primary

    )

    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically

    ) {
        // A null article count is shown as 0 items.
        val t1 = "${stringResource(Res.string.prev_customer)}, ${
            stringResource(
                Res.string.item_count,
                lastCustomer.articleCount ?: 0
            )
        }"
        // The formatted total is the text that is measured and shown in the price badge.
        val t2 = viewModel.formatPrice(lastCustomer.total)
        // Collect items and total price to display in a single line
        Text(t1, modifier = Modifier.weight(1f).padding(4.dp), style = MaterialTheme.typography.body1)

        // The constraints give the width the price may take after the weighted label text.
        BoxWithConstraints(contentAlignment = Alignment.Center) {
            Row(
                modifier = Modifier.background(
                    MaterialTheme.colors.primary.copy(alpha = .2f), RoundedCornerShape(4.dp)
                )
            ) {
                // The measurer is remembered, so the same instance is reused across
                // recompositions.
                val measurer = rememberTextMeasurer()

                val labelText = t2
                val textStyle: TextStyle = MaterialTheme.typography.body1
                // Shrink the price text when it is wider than the available space
                val scale = with(LocalDensity.current) {
                    // This is the available width in pixels, used for the scale ratio.
                    val w = maxWidth.toPx()
                    val result = measurer.measure(labelText, textStyle)
                    val textWidth = result.size.width.toDp()
                    // The comparison runs in dp and the ratio in pixels. Example at density 2:
                    // maxWidth 100 dp gives w = 200 px, and a 250 px text is 125 dp, wider than
                    // 100 dp, so scale = 200 / 250 = 0.8. A text that fits keeps a scale of 1.
                    if (textWidth > maxWidth) (w / result.size.width) else 1f
                }
                // Scale changes ease in over 100 ms instead of jumping when the price or the width
                // changes.
                val animatedScale by animateFloatAsState(targetValue = scale,
                    animationSpec = tween(durationMillis = 100, easing = LinearOutSlowInEasing))


                // Modifier.scale only changes drawing, not the measured size, so layout still
                // reserves the unscaled width and Ellipsis applies to that width.
                Text(
                    t2,
                    modifier = Modifier.scale(animatedScale),
                    fontSize = 17.sp,

                    style = MaterialTheme.typography.body1,

                    overflow = TextOverflow.Ellipsis

                )

            }

        }

    }
}
