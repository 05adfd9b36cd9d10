package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import cashdesk.composeapp.generated.resources.Res
import de.lorrevik.cashdesk.data.LastCustomerData
import de.lorrevik.cashdesk.model.CashDeskViewModel
import org.jetbrains.compose.resources.stringResource

// Lays out the previous customer line: cash back and total, in a column on narrow widths
// and in a single row on wide ones.
@Composable
private fun PreviousCustomerLine(
  lastCustomer: LastCustomerData,
  viewModel: CashDeskViewModel,
) {
  // Nothing is drawn unless the sum is above zero, so a zero or negative total hides the whole
  // line, cash back included.
  if (lastCustomer.sum > Money.ZERO) {
    // Formatted once and reused by both layout branches below.
    val value = viewModel.formatPrice(lastCustomer.sum)
    BoxWithConstraints(Modifier.fillMaxWidth().padding(8.dp)) {
      // Widths under 600 dp stack cash back and total as right-aligned rows; at exactly 600 dp or
      // wider, all four texts share one row.
      if (maxWidth < 600.dp) {
        Column(
          horizontalAlignment = Alignment.End,
        ) {
          // The cash back row appears only when back is non-null; the total is always shown.
          if (lastCustomer.back != null) {
            Row() {
              Text(
                stringResource(Res.string.cash_back_money),
                modifier = Modifier.padding(4.dp), style = MaterialTheme.typography.body1,
              )
              // Cash back is blue: half intensity (127) on light themes, full (255) on dark ones,
              // to keep contrast.
              Text(
                viewModel.formatPrice(lastCustomer.back),
                modifier = Modifier.padding(horizontal = 8.dp),
                color = if (MaterialTheme.colors.isLight) Color(0, 0, 127) else Color(
                  0,
                  0,
                  255,
                ),
                textAlign = TextAlign.Right, style = MaterialTheme.typography.h5
              )
            }
          }
          Row() {
            Text(
              stringResource(Res.string.value_total),
              modifier = Modifier.padding(4.dp), style = MaterialTheme.typography.body1,
            )
            // Total uses the same scheme in green, keeping it distinct from cash back.
            Text(
              value, modifier = Modifier.padding(horizontal = 8.dp),
              color = if (MaterialTheme.colors.isLight) Color(0, 127, 0) else Color(
                0,
                255,
                0,
              ),
              textAlign = TextAlign.Right, style = MaterialTheme.typography.h5
            )
          }
        }

      } else {
        // Same texts, order and colors as the narrow branch; edits must be mirrored in both.
        Row() {
          if (lastCustomer.back != null) {
            Text(
              stringResource(Res.string.cash_back_money),
              modifier = Modifier.padding(4.dp), style = MaterialTheme.typography.body1,
            )
            Text(
              viewModel.formatPrice(lastCustomer.back),
              modifier = Modifier.padding(horizontal = 8.dp),
              color = if (MaterialTheme.colors.isLight) Color(0, 0, 127) else Color(
                0,
                0,
                255,
              ),
              textAlign = TextAlign.Right, style = MaterialTheme.typography.h5
            )
          }
          Text(
            stringResource(Res.string.value_total), modifier = Modifier.padding(4.dp),
            style = MaterialTheme.typography.body1,
          )
          Text(
            value, modifier = Modifier.padding(horizontal = 8.dp), color = if (MaterialTheme.colors.isLight) Color(
              0,
              127,
              0,
            ) else Color(0, 255, 0),
            textAlign = TextAlign.Right, style = MaterialTheme.typography.h5
          )
        }
      }
    }
  }

}
