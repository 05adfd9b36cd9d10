package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Card
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.cash_back_money
import cashdesk.composeapp.generated.resources.item_count
import cashdesk.composeapp.generated.resources.prev_customer
import cashdesk.composeapp.generated.resources.value_total
import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.data.LastCustomerData
import de.lorrevik.cashdesk.model.CashDeskViewModel
import org.jetbrains.compose.resources.stringResource

@Composable
fun CashDeskView(viewModel: CashDeskViewModel) {
    val calcArticle by viewModel.calcArticle.collectAsState()
    // Calculator edits go to the view model and come back through calcArticle, so the view model
    // holds the calculator state.
    val setter = { newCalcModel: CalculatorModel -> viewModel.setCalculation(newCalcModel) }
    val cart by viewModel.cart.collectAsState()
    val cash by viewModel.cash.collectAsState()
    val lastCustomer by viewModel.lastCustomer.collectAsState()

    MdBlock(modifier = Modifier.fillMaxSize()) {
        Row {
            Calculator(article = calcArticle, calcChanged = setter)

            Box(modifier = Modifier.wrapContentSize(Alignment.TopEnd).fillMaxWidth().padding(end = 8.dp)) {
                LazyColumn(Modifier) {
                    // No key is passed, so entries are tracked by list position.
                    items(cart.cart) {
                        CartEntry(viewModel, it)
                    }
                }
            }
        }
    }
}

@Composable
fun PreviousCustomerColumn(
    cash: CashData,
    lastCustomer: LastCustomerData?,
    viewModel: CashDeskViewModel,
    modifier: Modifier
) {
    Column(
        modifier = modifier.width(100.dp).padding(start = 12.dp, top = 48.dp, end = 4.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The column keeps its fixed 100 dp width even when nothing is shown: content appears only
        // when the flag is set and a previous customer exists.
        if (cash.showLastCustomer && lastCustomer != null) {
            Text(
                text = stringResource(Res.string.prev_customer),
                style = MaterialTheme.typography.body1,
            )
            // A missing article count is shown as 0 rather than hiding the line.
            val items = stringResource(Res.string.item_count, lastCustomer.articleCount ?: 0)
            val total = viewModel.formatPrice(lastCustomer.total)
            Text(text = items, modifier = Modifier.padding(top = 4.dp, bottom = 10.dp), style = MaterialTheme.typography.body1)
            // The change row appears only when a change amount exists; the total below is always
            // shown.
            if (lastCustomer.back != null) {
                Text(
                    text = stringResource(Res.string.cash_back_money),
                    modifier = Modifier.padding(4.dp),
                    style = MaterialTheme.typography.body1
                )
                // Channels are on the 0–255 scale, so the light theme gets half-intensity blue and
                // the dark theme full blue, keeping the amount readable on either background.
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
            // Same scheme as the change colour, in green: 127 on light backgrounds, 255 on dark
            // ones.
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

@Composable
fun CartEntry(viewModel: CashDeskViewModel, data: CartEntryData) {
    Card(Modifier.padding(6.dp).fillMaxWidth(), elevation = 10.dp) {
        Row {

        }
    }
}
