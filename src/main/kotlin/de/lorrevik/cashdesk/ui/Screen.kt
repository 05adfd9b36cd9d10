/*
 * Chooses which screen composable to show from the view model's current screen and, for the
 * default cash point view, from its state. ContentBody maps each listed Screens value to its
 * screen; every other value falls through to CashPointScreen. CashPointScreen checks the state for
 * login data first, then cash data, and otherwise shows the state's message. WaitDialog shows a
 * blocking progress dialog with a localized label.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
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
import de.lorrevik.cashdesk.model.Screens

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource


@Composable
fun ContentBody(viewModel: CashDeskViewModel) {
    when (viewModel.currentScreen) {
        Screens.INVENTORY_OUT -> InventoryOutScreen(viewModel)
        Screens.SETTINGS -> SettingsScreen(viewModel)
        Screens.JOURNAL -> JournalScreen(viewModel)
        Screens.REVENUEOVERVIEW -> RevenueOverviewScreen(viewModel)
        Screens.INVENTORY -> InventoryScreen(viewModel)
        Screens.LASTERROR -> ErrorScreen(viewModel)
        else -> {
            // Any Screens value not matched above lands here.
            CashPointScreen(viewModel)
        }
    }
}

@Composable
fun CashPointScreen(viewModel: CashDeskViewModel) {
    val state = viewModel.state
    // Login data is checked first, so when login and cash are both non-null the login screen wins.
    if (state.value.login != null) {
        LoginScreen(state.value.login!!, viewModel)
    } else if (state.value.cash != null) {
        val cashPoint = state.value.cashPoint
        // A null cashPoint at either level counts as not inventory-only, so CashScreen is shown.
        val inventoryOnly = cashPoint?.cashPoint?.inventoryOnly ?: false
        if (inventoryOnly) {
            InventoryOutScreen(viewModel)
        } else {
            CashScreen(state.value.cash!!, viewModel)
        }
    } else {
        // Reached only when both login and cash are null.
        MessageText(state.value.message)
    }
}

/**
 * Dismiss requests are ignored, so the dialog stays until the caller stops composing WaitDialog.
 */
@Composable
fun WaitDialog(viewModel: CashDeskViewModel, label: StringResource) {
    // Modal dialog that cannot be dismissed by the user
    Dialog(
        onDismissRequest = { }, properties = DialogProperties(
            dismissOnBackPress = false, dismissOnClickOutside = false
        )
    ) {
        // The box gives the dialog its background colour and 12 dp rounded corners.
        Box(
            modifier = Modifier.background(MaterialTheme.colors.background, RoundedCornerShape(12.dp)),
            contentAlignment = Alignment.Center
        ) {
            Column(verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.CenterHorizontally) {
                CircularProgressIndicator(modifier = Modifier.padding(16.dp))
                Text(text = stringResource(label), modifier = Modifier.padding(16.dp))
            }
        }
    }
}
