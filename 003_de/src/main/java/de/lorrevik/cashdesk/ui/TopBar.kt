/*
 * Builds the cash desk's top app bar, which holds only a menu button whose dropdown lists cash
 * point actions and navigation targets. Whether the dropdown is open is kept in the view model
 * under the key "menu": the button sets that key, and dismissing sets an empty key, which closes
 * it. Each action item calls a view model method, and each navigation item is gated on the screen
 * currently shown. Items are drawn in groups separated by full-width dividers in the primary
 * colour.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.DropdownMenu
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material.icons.outlined.Menu
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.clear_cart
import cashdesk.composeapp.generated.resources.close_cash_point
import cashdesk.composeapp.generated.resources.cloud_download
import cashdesk.composeapp.generated.resources.cloud_upload
import cashdesk.composeapp.generated.resources.journal
import cashdesk.composeapp.generated.resources.last_error
import cashdesk.composeapp.generated.resources.manual
import cashdesk.composeapp.generated.resources.open_menu
import cashdesk.composeapp.generated.resources.reload_cashpoint
import cashdesk.composeapp.generated.resources.revenue_overview
import cashdesk.composeapp.generated.resources.save
import cashdesk.composeapp.generated.resources.save_journal
import cashdesk.composeapp.generated.resources.settings
import cashdesk.composeapp.generated.resources.upload_journal

import de.lorrevik.cashdesk.model.CashDeskViewModel
import de.lorrevik.cashdesk.model.Screens

@Composable
fun TopBar(viewModel: CashDeskViewModel) {
    // The title slot is an empty lambda, so the bar shows nothing but the menu button in its
    // actions area.
    TopAppBar(
        title = { },
        actions = {
            IconButton(
                onClick = { viewModel.expandMenu("menu") },
                content = {
                    Image(rememberVectorPainter(Icons.Outlined.Menu), stringResource(Res.string.open_menu))
                }
            )
            val menuExpanded = viewModel.isMenuExpanded("menu")
            DropdownMenu(
                expanded = menuExpanded,
                onDismissRequest = { viewModel.expandMenu("") },
                offset = DpOffset(0.dp, (-36).dp)
            ) {
                // Screen, state and the unsaved-journal flag are read once each time the menu
                // content is composed and are shared by the items below.
                val current = viewModel.currentScreen
                val state = viewModel.state
                val indicateUnsaved = viewModel.indicateUnsavedJournal()
                // The Boolean third argument of each item comes from a view model check or screen
                // condition and decides whether that item can be chosen.
                TopMenuItem(
                    Res.string.reload_cashpoint, painterResource(Res.drawable.cloud_download), viewModel.mayReloadCashPoint(), viewModel::reloadCashPoint
                )
                TopMenuItem(
                    Res.string.clear_cart, Icons.Default.Delete, viewModel.hasCartEntries(), viewModel::clearCart
                )
                // The save item is left out entirely, not just disabled, unless the view model
                // uses files or the settings turn on the journal file.
                if ((viewModel.useFiles() || state.value.settings.useJournalFile)) {
                    TopMenuItem(
                        Res.string.save_journal,
                        HighlightPainter(painterResource(Res.drawable.save), indicateUnsaved),
                        viewModel.maySaveJournal(),
                        viewModel::saveJournalAsFile
                    )
                }
                // The upload item is always listed and carries the same unsaved-journal highlight
                // on its icon as the save item.
                TopMenuItem(Res.string.upload_journal, HighlightPainter(painterResource(Res.drawable.cloud_upload), indicateUnsaved), viewModel.mayUploadJournal(), viewModel::uploadJournal)
                TopMenuItem(Res.string.close_cash_point, Icons.AutoMirrored.Filled.ExitToApp, viewModel.mayCloseCashDesk(), viewModel::closeCashPoint)
                TabRowDefaults.Divider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = MaterialTheme.colors.primary)
                // Navigation items are off for the screen already shown, so the settings item
                // cannot be chosen while settings are open.
                TopMenuItem(Res.string.settings, Icons.Default.Settings, current != Screens.SETTINGS, { viewModel.navigate(Screens.SETTINGS) })
                // Revenue overview and journal also need a cash value in the state, so while cash
                // is null both stay off even on other screens.
                TopMenuItem(Res.string.revenue_overview, Icons.Default.Info, current != Screens.REVENUEOVERVIEW && state.value.cash != null, { viewModel.navigate(Screens.REVENUEOVERVIEW) })
                TopMenuItem(Res.string.journal, Icons.AutoMirrored.Filled.List, current != Screens.JOURNAL && state.value.cash != null, { viewModel.navigate(Screens.JOURNAL) })
                TabRowDefaults.Divider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = MaterialTheme.colors.primary)
                // The last-error entry and its divider appear only while the state holds an
                // exception.
                if (state.value.exception != null) {
                    TopMenuItem(Res.string.last_error, Icons.Default.Warning, current != Screens.LASTERROR && state.value.exception != null, { viewModel.navigate(Screens.LASTERROR) })
                    TabRowDefaults.Divider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = MaterialTheme.colors.primary)
                }
                // The URI handler is a composition local, so it is read here during composition
                // and captured for the click, where it could not be read.
                val uriHandler = LocalUriHandler.current
                // The manual item is always enabled, and its click closes the menu by setting an
                // empty key before opening the manual.
                TopMenuItem(Res.string.manual, Icons.Default.Search, true, { viewModel.expandMenu(""); viewModel.showManual(uriHandler) })
            }

        },
    )
}
