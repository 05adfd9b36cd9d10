/*
 * Builds the app's top bar, whose only action opens a dropdown menu of cash desk commands. Whether
 * the menu is open is kept in CashDeskViewModel under the key "menu". The icon button sets that
 * key, and dismissing the menu or choosing the manual clears it with an empty key. Each entry is a
 * TopMenuItem given a label resource, an icon, an enabled flag and a click action. Which entries
 * appear, and whether they are enabled, is worked out from view-model queries during composition.
 * Clicks call back into the view model, either to run an action or to navigate to a Screens value.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.DropdownMenu
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.TopAppBar
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.DpOffset
import androidx.compose.ui.unit.dp
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.clear_cart
import cashdesk.composeapp.generated.resources.close_cash_point
import cashdesk.composeapp.generated.resources.cloud_download
import cashdesk.composeapp.generated.resources.cloud_upload
import cashdesk.composeapp.generated.resources.inventory_list
import cashdesk.composeapp.generated.resources.inventory_out
import cashdesk.composeapp.generated.resources.journal
import cashdesk.composeapp.generated.resources.last_error
import cashdesk.composeapp.generated.resources.logout
import cashdesk.composeapp.generated.resources.manual
import cashdesk.composeapp.generated.resources.orders
import cashdesk.composeapp.generated.resources.reload_cashpoint
import cashdesk.composeapp.generated.resources.revenue_overview
import cashdesk.composeapp.generated.resources.save
import cashdesk.composeapp.generated.resources.save_journal
import cashdesk.composeapp.generated.resources.settings
import cashdesk.composeapp.generated.resources.upload_inventory
import cashdesk.composeapp.generated.resources.upload_journal
import de.lorrevik.cashdesk.model.CashDeskViewModel
import de.lorrevik.cashdesk.model.Screens
import org.jetbrains.compose.resources.painterResource

/**
 * TopBar takes the view model as its only input and holds no state of its own, so every change to
 * the menu comes from recomposition after the view model changes.
 */
@Composable
fun TopBar(viewModel: CashDeskViewModel) {

    TopAppBar(
        title = { },
        actions = {
            IconButton(onClick = {
                viewModel.expandMenu("menu")
            }) {
            }

            val showMenu = viewModel.isMenuExpanded("menu")
            /**
             * Most of the menu entries are enabled according to state and mode; the journal
             * entries are hidden in inventory-only mode.
             * Settings, reload, close, last error and manual entries are displayed in any mode.
             */
            DropdownMenu(expanded = showMenu, onDismissRequest = {
                viewModel.expandMenu("")
            }, offset = DpOffset(0.dp, (-36).dp)) {
                // These values are read once at the start of the menu content and reused by the
                // entries below, so every entry in one composition sees the same screen, state and
                // unsaved flags.
                val currentScreen = viewModel.currentScreen
                val state = viewModel.state
                val unsavedJournal = viewModel.indicateUnsavedJournal()
                val unsavedInventory = viewModel.indicateUnsavedInventory()
                val isInventoryOnly = viewModel.isInventoryOnly()
                if (!isInventoryOnly) {
                    TopMenuItem(
                        Res.string.clear_cart,
                        Icons.Filled.Delete,
                        viewModel.hasCartEntries(),
                        viewModel::clearCart)

                    // For example, with useFiles() false and useJournalFile true the save entry
                    // appears, but with both false it is left out entirely rather than shown
                    // disabled.
                    if (viewModel.useFiles() || state.value.settings.useJournalFile) {
                        // only shown if files are used or the local journal file is enabled

                        TopMenuItem(
                            Res.string.save_journal,
                            HighlightPainter(painterResource(Res.drawable.save), unsavedJournal),
                            viewModel.maySaveJournal(),
                            viewModel::saveJournal)
                    }

                    // The upload icon is given the same unsavedJournal flag as the save icon, so
                    // both journal entries share one indicator.
                    TopMenuItem(
                        Res.string.upload_journal,
                        HighlightPainter(painterResource(Res.drawable.cloud_upload), unsavedJournal),
                        viewModel.mayUploadJournal(),
                        viewModel::uploadJournal)
                    // Enabled only when a cash value is loaded and the journal screen is not
                    // already showing, so the menu never offers navigation to the current screen.
                    TopMenuItem(
                        Res.string.journal,
                        Icons.AutoMirrored.Filled.List,
                        currentScreen != Screens.JOURNAL && state.value.cash != null,
                        { viewModel.navigate(Screens.JOURNAL) })

                    TopMenuItem(
                        Res.string.revenue_overview,
                        Icons.Filled.Info,
                        currentScreen != Screens.REVENUEOVERVIEW && state.value.cash != null,
                        { viewModel.navigate(Screens.REVENUEOVERVIEW) })
                    // This divider closes the cart and journal group, and it sits inside the
                    // branch so that inventory-only mode draws no empty separator.
                    TabRowDefaults.Divider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = MaterialTheme.colors.primary)
                }
                val isUseInventory = viewModel.isUseInventory()
                // The inventory group appears when inventory is used or the desk is
                // inventory-only. For example, isUseInventory false with isInventoryOnly true
                // still shows it, while both false shows nothing here.
                if (!isUseInventory && !isInventoryOnly) {
                    // nothing
                } else {
                    // Inventory out is left out in inventory-only mode, which leaves the group
                    // with just the upload and list entries.
                    if (!isInventoryOnly) {
                        TopMenuItem(
                            Res.string.inventory_out,
                            painterResource(Res.drawable.orders),
                            isEnabled = viewModel.mayOpenInventoryOut(),
                            onClick = { viewModel.openInventoryOut() })
                    }

                    // This entry takes unsavedInventory rather than the journal flag, so pending
                    // inventory changes are passed to the icon separately from journal changes.
                    TopMenuItem(
                        Res.string.upload_inventory,
                        HighlightPainter(painterResource(Res.drawable.cloud_upload), unsavedInventory),
                        isEnabled = viewModel.mayUploadInventory(),
                        onClick = viewModel::uploadInventory
                    )
                    TopMenuItem(
                        Res.string.inventory_list,
                        Icons.AutoMirrored.Filled.List,
                        viewModel.mayOpenInventoryList(),
                        { viewModel.navigate(Screens.INVENTORY) })
                    TabRowDefaults.Divider(modifier = Modifier.fillMaxWidth(), thickness = 1.dp, color = MaterialTheme.colors.primary)
                }

                // Settings is disabled only while the settings screen is current.
                TopMenuItem(
                    Res.string.settings,
                    Icons.Filled.Settings,
                    currentScreen != Screens.SETTINGS,
                    { viewModel.navigate(Screens.SETTINGS) })
                // The reload and close entries pass method references straight to the view model.
                // Unlike the manual entry below, these items do not clear the menu key themselves.
                TopMenuItem(
                    Res.string.reload_cashpoint,
                    painterResource(Res.drawable.cloud_download),
                    isEnabled = viewModel.mayReloadCashPoint(),
                    onClick = viewModel::reloadCashPoint
                )

                TopMenuItem(
                    Res.string.close_cash_point,
                    painterResource(Res.drawable.logout),
                    isEnabled = viewModel.mayCloseCashDesk(),
                    onClick = viewModel::closeCashPoint
                )


                TabRowDefaults.Divider(
                    modifier = Modifier.fillMaxWidth(),
                    thickness = 1.dp,
                    color = MaterialTheme.colors.primary
                )
                // The last-error entry and its divider exist only while the state holds an
                // exception. The enabled check repeats that null test and also requires that the
                // error screen is not already current.
                if (state.value.exception != null) {
                    TopMenuItem(
                        Res.string.last_error,
                        Icons.Filled.Warning,
                        currentScreen != Screens.LASTERROR && state.value.exception != null,
                        { viewModel.navigate(Screens.LASTERROR) })
                    TabRowDefaults.Divider(
                        modifier = Modifier.fillMaxWidth(),
                        thickness = 1.dp,
                        color = MaterialTheme.colors.primary
                    )
                }

                // LocalUriHandler.current can only be read during composition, so the handler is
                // captured here and the click lambda uses the captured value.
                val uriHandler = LocalUriHandler.current
                // Always enabled. The click first clears the expanded key so the menu closes, then
                // passes the captured handler to showManual.
                TopMenuItem(Res.string.manual, Icons.Filled.Search, true, {
                    viewModel.expandMenu("")
                    viewModel.showManual(uriHandler)
                })
            }
        }
    )
}
