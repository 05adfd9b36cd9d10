/*
 * Renders a summary of the last finished customer from a LastCustomerData snapshot, taking every
 * visible text from the view model's string lookup and price formatter. The composable keeps no
 * state of its own, so it recomposes from whatever data the caller passes in. The optional
 * cash-back amount and the total are either stacked or set side by side, depending on the width
 * the row leaves for them.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.lorrevik.cashdesk.data.LastCustomerData
import de.lorrevik.cashdesk.model.CashDeskViewModel

// Draws the previous-customer line: a divider, the label with item count and total, and the
// cash-back and total texts in a narrow or a wide layout.
@Composable
fun PreviousCustomerLine(
    lastCustomer: LastCustomerData,
    viewModel: CashDeskViewModel,
) {
    // Separator in the theme's primary color, drawn above the summary row.
    Divider(
        modifier = Modifier.fillMaxWidth().width(1.dp).padding(top = 2.dp),
        color = MaterialTheme.colors.primary
    )
    Row(
        verticalAlignment = Alignment.CenterVertically
    ) {
        // A null article count is shown as 0, so the label always carries a count.
        val label = "${viewModel.string("prev_customer")}, ${
            viewModel.string("item_count", lastCustomer.articleCount ?: 0)
        }"
        // Formatted once here and reused by both layout branches below.
        val total = viewModel.formatPrice(lastCustomer.total)
        // Weighted children are measured after the unweighted box, so the label gets whatever
        // width the amounts leave over.
        Text(
            text = label,
            modifier = Modifier.weight(1f).padding(4.dp),
            style = MaterialTheme.typography.body1
        )
        // Exposes the width offered to the amounts, so the layout choice follows the space
        // actually available in this row.
        BoxWithConstraints(contentAlignment = Alignment.Center) {
            val width = maxWidth
            // The comparison is strict: a maxWidth of 599.dp stacks the amounts in a column, while
            // exactly 600.dp puts them in one row.
            if (width < 600.dp) {
                // Narrow layout: the cash-back row sits above the total row, and both are
                // right-aligned.
                Column(horizontalAlignment = Alignment.End) {
                    // The cash-back line appears only when a value is recorded; a null value drops
                    // it, and only the total remains.
                    if (null != lastCustomer.back) {
                        Row(verticalAlignment = Alignment.Top) {
                            Text(
                                text = viewModel.string("cash_back_money"),
                                modifier = Modifier.padding(4.dp),
                                style = MaterialTheme.typography.body1
                            )
                            // The cash-back amount is blue, darker in the light theme and brighter
                            // in the dark one.
                            Text(
                                text = viewModel.formatPrice(lastCustomer.back),
                                modifier = Modifier.padding(horizontal = 8.dp),
                                color = if (MaterialTheme.colors.isLight) Color(0, 0, 127) else Color(
                                    0,
                                    0,
                                    255
                                ),
                                textAlign = TextAlign.Right,
                                style = MaterialTheme.typography.h5
                            )
                        }
                    }
                    Row(verticalAlignment = Alignment.Top) {
                        Text(
                            text = viewModel.string("value_total"),
                            modifier = Modifier.padding(4.dp),
                            style = MaterialTheme.typography.body1
                        )
                        // The total is green, with the same light and dark switch as the cash-back
                        // amount.
                        Text(
                            text = total,
                            modifier = Modifier.padding(horizontal = 8.dp),
                            color = if (MaterialTheme.colors.isLight) Color(0, 127, 0) else Color(
                                0,
                                255,
                                0
                            ),
                            textAlign = TextAlign.Right,
                            style = MaterialTheme.typography.h5
                        )
                    }
                }
            } else {
                // Wide layout: cash back and total share one row, with cash back first when it is
                // present.
                Row(verticalAlignment = Alignment.Top) {
                    if (null != lastCustomer.back) {
                        Text(
                            text = viewModel.string("cash_back_money"),
                            modifier = Modifier.padding(4.dp),
                            style = MaterialTheme.typography.body1
                        )
                        Text(
                            text = viewModel.formatPrice(lastCustomer.back),
                            modifier = Modifier.padding(horizontal = 8.dp),
                            color = if (MaterialTheme.colors.isLight) Color(0, 0, 127) else Color(
                                0,
                                0,
                                255
                            ),
                            textAlign = TextAlign.Right,
                            style = MaterialTheme.typography.h5
                        )
                    }
                    // The total label and amount always appear, with or without cash back.
                    Text(
                        text = viewModel.string("value_total"),
                        modifier = Modifier.padding(4.dp),
                        style = MaterialTheme.typography.body1
                    )
                    Text(
                        text = total,
                        modifier = Modifier.padding(horizontal = 8.dp),
                        color = if (MaterialTheme.colors.isLight) Color(0, 127, 0) else Color(
                            0,
                            255,
                            0
                        ),
                        textAlign = TextAlign.Right,
                        style = MaterialTheme.typography.h5
                    )
                }
            }
        }
    }
}
