/*
 * Draws the app's top bar, whose menu button opens a dropdown of cash desk actions, screen
 * navigation and a manual link, all backed by CashDeskViewModel. Whether the dropdown is open is
 * held in the view model under the key "menu", and passing an empty key to expandMenu closes it.
 * Each entry gets a boolean taken from a view model query or from the current screen. The
 * save-journal and last-error entries are added only when their conditions hold.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.DropdownMenu
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.DpOffset
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.app_name
import cashdesk.composeapp.generated.resources.clear_cart
import cashdesk.composeapp.generated.resources.close_cash_point
import cashdesk.composeapp.generated.resources.journal
import cashdesk.composeapp.generated.resources.last_error
import cashdesk.composeapp.generated.resources.manual
import cashdesk.composeapp.generated.resources.revenue_overview
import cashdesk.composeapp.generated.resources.save
import cashdesk.composeapp.generated.resources.save_journal
import cashdesk.composeapp.generated.resources.settings
import cashdesk.composeapp.generated.resources.upload
import cashdesk.composeapp.generated.resources.upload_journal
import de.lorrevik.cashdesk.model.CashDeskViewModel
import de.lorrevik.cashdesk.model.Screens

/**
 * Builds the bar from view model state and calls back into the view model for every action, so it
 * keeps no state of its own.
 */
@Composable
fun TopBar(viewModel: CashDeskViewModel) {
    TopAppBar(title = { Text(text = stringResource(Res.string.app_name)) },
        actions = {
            IconButton(onClick = { viewModel.expandMenu("menu") }) {
                Icon(Icons.Filled.Menu, "Menu")
            }
            DropdownMenu(expanded = viewModel.isMenuExpanded("menu"),
                onDismissRequest = { viewModel.expandMenu("") },
                offset = DpOffset(0.dp,-36.dp)
            ) {
                // These values are read while the dropdown content composes, and every entry below
                // uses these same values.
                val currentScreen = viewModel.currentScreen
                val state = viewModel.state
                val indicateUnsavedJournal = viewModel.indicateUnsavedJournal()
                TopMenuItem(Res.string.clear_cart, Icons.Filled.Delete, viewModel.hasCartEntries(), viewModel::clearCart)
                // The save entry is only added when files are in use or the settings ask for a
                // journal file. Both journal entries pass the unsaved-journal flag to
                // HighlightPainter together with their icon.
                if (viewModel.useFiles() || state.value.settings.useJournalFile) TopMenuItem(Res.string.save_journal, HighlightPainter(painterResource(Res.drawable.save), indicateUnsavedJournal), viewModel.maySaveJournal(), viewModel::saveJournalAsFile)
                TopMenuItem(Res.string.upload_journal, HighlightPainter(painterResource(Res.drawable.upload), indicateUnsavedJournal), viewModel.mayUploadJournal(), viewModel::uploadJournal)
                TopMenuItem(Res.string.close_cash_point, Icons.AutoMirrored.Filled.ExitToApp, viewModel.mayCloseCashDesk(), viewModel::closeCashPoint)
                // This divider separates the cash desk actions above from the screen navigation
                // below.
                TabRowDefaults.Divider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = MaterialTheme.colors.primary)
                // A navigation entry gets false while its own screen is already shown. Revenue
                // overview and journal also need state.value.cash to be non-null, so with no cash
                // data both get false on any screen.
                TopMenuItem(Res.string.settings, Icons.Filled.Settings, currentScreen != Screens.SETTINGS) { viewModel.navigate(Screens.SETTINGS) }
                TopMenuItem(Res.string.revenue_overview, Icons.Filled.Info, currentScreen != Screens.REVENUEOVERVIEW && state.value.cash != null) { viewModel.navigate(Screens.REVENUEOVERVIEW) }
                TopMenuItem(Res.string.journal, Icons.AutoMirrored.Filled.List, currentScreen != Screens.JOURNAL && state.value.cash != null) { viewModel.navigate(Screens.JOURNAL) }
                TabRowDefaults.Divider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = MaterialTheme.colors.primary)
                // The last-error entry and its divider appear only while an exception is stored in
                // the state.
                if (state.value.exception != null) {
                    TopMenuItem(Res.string.last_error, Icons.Filled.Warning, currentScreen != Screens.LASTERROR && state.value.exception != null) { viewModel.navigate(Screens.LASTERROR) }
                    TabRowDefaults.Divider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = MaterialTheme.colors.primary)
                }
                // LocalUriHandler.current can only be read during composition, so it is captured
                // here for use inside the click lambda.
                val uriHandler = LocalUriHandler.current
                // The manual entry always gets true. A click first closes the menu by expanding
                // the empty key, then opens the manual through the captured URI handler.
                TopMenuItem(Res.string.manual, Icons.Filled.Search, true
                ) { viewModel.expandMenu(""); viewModel.showManual(uriHandler) }
            }
        }
    )
}
