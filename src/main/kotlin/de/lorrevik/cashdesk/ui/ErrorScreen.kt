/*
 * Shows the exception stored in the view model's state on a scrollable screen. The message appears
 * in the theme's error colour, or a fallback string when there is no exception. The stack trace
 * and a copy button appear only when an exception exists. The close button is always shown and
 * calls navigateHome.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.close_overview
import cashdesk.composeapp.generated.resources.copy_to_clipboard
import cashdesk.composeapp.generated.resources.no_error
import de.lorrevik.cashdesk.model.CashDeskViewModel
import org.jetbrains.compose.resources.stringResource

@Composable
fun ErrorScreen(viewModel: CashDeskViewModel){

    val error = viewModel.state.value.exception
    val clipboardManager = LocalClipboardManager.current

    ScreenVerticalScrollable(viewModel) {
        Column (horizontalAlignment = Alignment.CenterHorizontally) {
            Text(
                text = error?.message ?: stringResource(Res.string.no_error),
                modifier = Modifier.padding(8.dp),
                color = MaterialTheme.colors.error,
                style = MaterialTheme.typography.h5,
            )
            // getStackTrace runs even when error is null, but its result is shown or copied only
            // for a non-null error. Tabs become two spaces, and the copied text gets the same
            // replacement.
            val stackTrace = viewModel.getStackTrace(error).replace("\t", "  ")
            if (error != null) {
                Text(
                    text = stackTrace,
                    modifier = Modifier.padding(8.dp),
                    style = MaterialTheme.typography.body1,
                )
            }
            Row (
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                ClickButton(viewModel, Res.string.close_overview, { viewModel.navigateHome() }, icon = Icons.Filled.Done)
                if (error != null) {
                    // Copies the stackTrace string already formatted during this composition, not
                    // a fresh trace from the exception.
                    ClickButton(viewModel, Res.string.copy_to_clipboard, { clipboardManager.setText(AnnotatedString(stackTrace))}, icon = Icons.Filled.Done)
                }
            }
        }
    }
}
