/*
 * Renders a revenue summary for one event from the view model's observed state. When revenue is
 * present it shows a title, booking, cancel and customer counts, an optional sales and buyer-fee
 * breakdown, cash and EC amounts, and a bold grand total. When revenue is null it asks the view
 * model to load it once and relies on the state update to recompose into the filled view. A close
 * button that navigates home is always present, and RevenueOverviewRow gives every figure the same
 * label-left, value-right layout.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.close_overview
import cashdesk.composeapp.generated.resources.count_booking
import cashdesk.composeapp.generated.resources.count_cancel
import cashdesk.composeapp.generated.resources.count_customers
import cashdesk.composeapp.generated.resources.revenue_overview
import cashdesk.composeapp.generated.resources.value_buyer_fee
import cashdesk.composeapp.generated.resources.value_cash
import cashdesk.composeapp.generated.resources.value_ec
import cashdesk.composeapp.generated.resources.value_sales
import cashdesk.composeapp.generated.resources.value_total
import de.lorrevik.cashdesk.data.Money
import de.lorrevik.cashdesk.model.CashDeskViewModel
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun RevenueOverviewScreen(viewModel: CashDeskViewModel) {
    // Reading state through the delegate subscribes this composable to it, so the update made by
    // loadRevenueData triggers a recomposition that switches from the loading branch to the
    // summary.
    val state by viewModel.state

    BoxWithConstraints(contentAlignment = Alignment.Center) {
        Column(modifier = Modifier.fillMaxWidth().verticalScroll(rememberScrollState())) {
            MessageText(state.message, Modifier.padding(vertical = 8.dp))

            state.revenue?.let { r ->
                Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                    val overviewTitle = stringResource(Res.string.revenue_overview)
                    val overviewDate = viewModel.formatDate(r.eventDate)
                    Text(text = "$overviewTitle ${r.eventName} $overviewDate", fontWeight = FontWeight.Bold)
                }

                // The three counts go through formatAmount, while the money rows below use
                // formatPrice.
                RevenueOverviewRow(Res.string.count_booking, viewModel.formatAmount(r.countSales))
                RevenueOverviewRow(Res.string.count_cancel, viewModel.formatAmount(r.countCancel))
                RevenueOverviewRow(Res.string.count_customers, viewModel.formatAmount(r.countTransactions))

                // A missing buyer fee becomes Money(), which hides the breakdown whenever isZero
                // is true for it.
                val buyerFeeMoney = r.totalBuyerFee ?: Money()

                if (!buyerFeeMoney.isZero) {
                    Divider(modifier = Modifier.fillMaxWidth().width(1.dp), color = MaterialTheme.colors.primary)

                    val canceledBuyerFeeMoney = r.canceledBuyerFee ?: Money()

                    val totalSalesMoney = r.totalSales ?: Money()
                    val canceledSalesMoney = r.canceledSales ?: Money()
                    // Each displayed value adds its canceled part to its total part, and a null
                    // part is replaced by Money() before adding.
                    RevenueOverviewRow(Res.string.value_sales, viewModel.formatPrice(totalSalesMoney + canceledSalesMoney))
                    RevenueOverviewRow(Res.string.value_buyer_fee, viewModel.formatPrice(buyerFeeMoney + canceledBuyerFeeMoney))
                }
                Divider(modifier = Modifier.fillMaxWidth().width(1.dp), color = MaterialTheme.colors.primary)

                // Unlike the sales fields, the cash and EC fields are converted with toInt() into
                // internal values through fromInternalValue, and a null field becomes 0.
                val totalCash = Money.fromInternalValue(r.totalCash?.toInt() ?: 0)
                val canceledCash = Money.fromInternalValue(r.canceledCash?.toInt() ?: 0)
                val totalEC = Money.fromInternalValue(r.totalEC?.toInt() ?: 0)
                val canceledEC = Money.fromInternalValue(r.canceledEC?.toInt() ?: 0)

                val totalCashMoney = (totalCash + canceledCash)
                val totalECMoney = (totalEC + canceledEC)

                // The cash and EC rows appear when the EC sum is nonzero or the settings allow EC.
                // For example, with allowEC false and both EC parts 0 or null, only the total row
                // shows. With allowEC false but totalEC 500, both rows still show, so EC revenue
                // already booked stays visible.
                if (totalECMoney.internalValue != 0 || state.settings.allowEC) {
                    RevenueOverviewRow(Res.string.value_cash, viewModel.formatPrice(totalCashMoney))
                    RevenueOverviewRow(Res.string.value_ec, viewModel.formatPrice(totalECMoney))
                }
                // The bold total is cash plus EC only and is always shown once revenue exists,
                // even when the cash and EC rows above are hidden.
                RevenueOverviewRow(
                    Res.string.value_total,
                    viewModel.formatPrice(totalCashMoney + totalECMoney),
                    bold = true
                )
            } ?: run {
                // Started once when revenue is null on entering the screen; only the message and
                // close button show until the data arrives.
                LaunchedEffect(Unit) { viewModel.loadRevenueData() }
            }

            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // This button sits outside both the loaded and the loading branches, so the screen
                // can be left before the data arrives.
                ClickButton(viewModel, Res.string.close_overview, viewModel::navigateHome, icon = Icons.Filled.Close)
            }
        }
    }
}

/**
 * Applies the bold flag to both texts, and SpaceBetween pushes the label to the left edge and the
 * value to the right edge.
 */
@Composable
fun RevenueOverviewRow(textKey: StringResource, value: String, bold: Boolean = false) {
    val fontWeight = if (bold) FontWeight.Bold else FontWeight.Normal
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
        Text(stringResource(textKey), modifier = Modifier.padding(10.dp), fontWeight = fontWeight)
        Text(value, modifier = Modifier.padding(10.dp), fontWeight = fontWeight, textAlign = TextAlign.Right)
    }
}
