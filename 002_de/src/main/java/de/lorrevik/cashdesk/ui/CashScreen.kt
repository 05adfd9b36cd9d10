/*
 * Chooses the layout by available width: the cash desk alone, or beside a previous-customer
 * column.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.model.CashDeskViewModel

@Composable
fun CashScreen(cash: CashData, viewModel: CashDeskViewModel) {
    BoxWithConstraints {
        // Wide screens show the previous customer next to the cash desk
        if (this.maxWidth > 860.dp) {
            val state = viewModel.state
            Row(Modifier.fillMaxWidth()) {
                // Weights 1 and 0.2 split the row 1:0.2, giving the cash desk about 83% of the
                // width and the column about 17%.
                Column(Modifier.weight(1f)) {
                    // Passes false here, beside the column, and true in the narrow layout.
                    CashScreenIntern(cash, viewModel, false)
                }
                PreviousCustomerColumn(
                    cash,
                    state.value.lastCustomer,
                    viewModel,
                    Modifier.weight(0.2f)
                )
            }

        } else {
            // Widths of 860 dp or less.
            CashScreenIntern(cash, viewModel, true)
        }
    }
}
