/*
 * Shows the exception held in the view model's state as a red headline with its stack trace, and
 * offers buttons to go home or to copy that trace to the clipboard. The same converted trace
 * string feeds both the displayed text and the copy action.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.filled.Done
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import de.lorrevik.cashdesk.model.CashDeskViewModel

@Composable
fun ErrorScreen(viewModel: CashDeskViewModel) {
    // The exception may be null; then the headline shows the "no_error" string, and both the trace
    // text and the copy button are left out.
    val error = viewModel.state.value.exception
    val clipboardManager = LocalClipboardManager.current
    ScreenVerticalScrollable(viewModel) {

        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                error?.localizedMessage ?: viewModel.string("no_error"),
                modifier = Modifier.padding(8.dp),
                color = MaterialTheme.colors.error,
                style = MaterialTheme.typography.h5
            )
            // Tabs become two spaces so indented frame lines keep their layout in Text; the result
            // is computed before the null check, so getStackTrace also receives a null error.
            val stacktrace = viewModel.getStackTrace(error).replace("\t", "  ")
            error?.let {
                Text(
                    stacktrace,
                    modifier = Modifier.padding(8.dp),
                    style = MaterialTheme.typography.body1
                )
            }
            Row(
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {

                // Offered whether or not an exception exists, so the user can always leave this
                // screen.
                viewModel.ClickButton(
                    "close_overview",
                     action = { viewModel.navigateHome() },
                    image = androidx.compose.material.icons.Icons.Filled.Done
                )
                error?.let {
                    // Copies the tab-converted trace from this composition, not the headline
                    // message.
                    viewModel.ClickButton(
                        "copy_to_clipboard",
                        action = { clipboardManager.setText(AnnotatedString(stacktrace)) },
                        image = androidx.compose.material.icons.Icons.Filled.Done
                    )
                }
            }
        }
    }
}
