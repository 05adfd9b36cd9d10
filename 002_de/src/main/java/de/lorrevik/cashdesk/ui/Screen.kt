/*
 * Chooses which cash desk screen to compose from the view model, and offers a modal wait dialog.
 * ContentBody routes on the currentScreen string, and the cash point branch then picks a login,
 * cash or message view from the view model's state. Because each view reads the view model
 * directly, the UI follows whatever the view model sets.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import de.lorrevik.cashdesk.model.CashDeskViewModel

@Composable
fun ContentBody(viewModel: CashDeskViewModel) {
    // Any value not matched here, such as an unset or misspelled name, falls through to the cash
    // point screen.
    when (viewModel.currentScreen) {
        "journal" -> JournalScreen(viewModel)
        "revenue_overview" -> OverviewScreen(viewModel)
        "error" -> ErrorScreen(viewModel)
        "settings" -> SettingsScreen(viewModel)
        else -> CashPointScreen(viewModel)
    }
}

@Composable
fun CashPointScreen(viewModel: CashDeskViewModel) {
    val state = viewModel.state
    // Login takes precedence over cash when both are set; the message appears only when neither
    // is.
    if (state.value.login != null) {
        LoginScreen(state.value.login!!, viewModel)
    } else if (state.value.cash != null) {
        CashScreen(state.value.cash!!, viewModel)
    } else {
        MessageText(viewModel, state.value.message)
    }
}

@Composable
fun WaitDialog(viewModel: CashDeskViewModel, label: String) {
    // The empty dismiss handler and both disabled flags keep the dialog open until callers stop
    // composing WaitDialog.
    Dialog(
        onDismissRequest = {},
        properties = DialogProperties(dismissOnBackPress = false, dismissOnClickOutside = false),
        content = {
            Box(modifier = Modifier.background(MaterialTheme.colors.background, RoundedCornerShape(12.dp)), contentAlignment = Alignment.Center) {
                Column (horizontalAlignment = Alignment.CenterHorizontally) {
                    CircularProgressIndicator(modifier = Modifier.padding(16.dp))
                    Text(text = viewModel.string(label), modifier = Modifier.padding(16.dp))
                }
            }

        }
    )
}
