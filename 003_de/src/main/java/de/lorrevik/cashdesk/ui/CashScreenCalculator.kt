/*
 * Shows the cash desk's main view: a calculator on the left and a lazily built list of cart
 * entries on the right, both driven by flows from the view model. The calculator gets its value
 * from calcArticle and reports edits through setCalculation, so it only ever shows what the view
 * model emits. CartEntry draws each cart entry as an elevated, full-width card.
 */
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

/**
 * Each collectAsState turns a view-model flow into Compose state, so a new emission recomposes
 * this view.
 */
@Composable
fun CashDeskView(viewModel: CashDeskViewModel) {
    val calcArticle by viewModel.calcArticle.collectAsState()
    // Calculator edits go to the view model and come back through calcArticle, so the view model
    // holds the calculator state.
    val setter = { newCalcModel: CalculatorModel -> viewModel.setCalculation(newCalcModel) }
    val cart by viewModel.cart.collectAsState()
    val cash by viewModel.cash.collectAsState()
    val lastCustomer by viewModel.lastCustomer.collectAsState()

    // MdBlock takes the whole available size and holds the calculator and list side by side.
    MdBlock(modifier = Modifier.fillMaxSize()) {
        Row {
            Calculator(article = calcArticle, calcChanged = setter)

            // The box aligns its content to the top end, fills the remaining width and keeps 8 dp
            // clear on the end side.
            Box(modifier = Modifier.wrapContentSize(Alignment.TopEnd).fillMaxWidth().padding(end = 8.dp)) {
                LazyColumn(Modifier) {
                    // No key is passed, so entries are tracked by list position.
                    items(cart.cart) {
                        // Every list item passes the same view model to CartEntry together with
                        // its own entry.
                        CartEntry(viewModel, it)
                    }
                }
            }
        }
    }
}

/**
 * The card keeps 6 dp of space around it and draws a 10 dp shadow.
 */
@Composable
fun CartEntry(viewModel: CashDeskViewModel, data: CartEntryData) {
    Card(Modifier.padding(6.dp).fillMaxWidth(), elevation = 10.dp) {
        Row {

        }
    }
}
