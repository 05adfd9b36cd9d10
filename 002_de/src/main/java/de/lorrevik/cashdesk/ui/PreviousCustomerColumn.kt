/*
 * Shows a narrow column summarising the previous customer: a heading, the item count, an optional
 * change amount and the total. All labels and price formatting come from the view model. The
 * column is empty unless the cash data enables it and a previous customer is present.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.LastCustomerData
import de.lorrevik.cashdesk.model.CashDeskViewModel

/**
 * The caller's modifier comes first in the chain, so the fixed 100 dp width and the padding are
 * added after whatever it sets.
 */
@Composable
fun PreviousCustomerColumn(
    cash: CashData,
    lastCustomer: LastCustomerData?,
    viewModel: CashDeskViewModel,
    modifier: Modifier
) {
    // last Customer
    Column(
        modifier = modifier
            .width(100.dp)
            .padding(start = 12.dp, top = 48.dp, end = 4.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        if (cash.showLastCustomer && lastCustomer != null) {
            val lastCustomerText = viewModel.string("prev_customer")
            Text(text = lastCustomerText, style = MaterialTheme.typography.body1)
            // A null article count falls back to 0, so the item_count string always gets a number.
            val itemCountText = viewModel.string("item_count", lastCustomer.articleCount ?: 0)
            val totalText = viewModel.formatPrice(lastCustomer.total)
            Text(
                text = itemCountText,
                modifier = Modifier.padding(top = 4.dp, bottom = 10.dp),
                style = MaterialTheme.typography.body1
            )
            // The change label and amount appear only when back is set. A null back skips both,
            // while the total still shows.
            if (lastCustomer.back != null) {
                val backMoneyText = viewModel.string("cash_back_money")
                Text(backMoneyText, modifier = Modifier.padding(4.dp), style = MaterialTheme.typography.body1)
                // Darker blue on light themes, brighter blue on dark themes
                val backCoinsColor = if (MaterialTheme.colors.isLight) Color(0x00, 0x00, 0x7F) else Color(0x00, 0x00, 0xFF)
                val backCoinsText = viewModel.formatPrice(lastCustomer.back)
                Text(text = backCoinsText, modifier = Modifier.padding(4.dp), color = backCoinsColor, textAlign = TextAlign.Right, style = MaterialTheme.typography.h5)
            }
            val totalMoneyText = viewModel.string("value_total")
            Text(totalMoneyText, modifier = Modifier.padding(4.dp), style = MaterialTheme.typography.body1)
            // Follows the same light/dark rule as the change colour, but in green: half intensity
            // on light themes and full intensity on dark ones.
            val totalCoinsColor = if (MaterialTheme.colors.isLight) Color(0x00, 0x7F, 0x00) else Color(0x00, 0xFF, 0x00)
            // totalText was formatted before the optional change block, but it is shown here so
            // the total is always the last line.
            Text(text = totalText, modifier = Modifier.padding(4.dp), color = totalCoinsColor, textAlign = TextAlign.Right, style = MaterialTheme.typography.h5)
        }
    }
}
