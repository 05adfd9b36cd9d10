/*
 * Builds the desktop window for the cash desk: a menu bar, a colored divider and the content area,
 * with a wait dialog drawn over the content. One view model is created for the window and is given
 * the database driver on the first composition that has a non-null driver. Each menu item takes
 * its enabled flag or its visibility from view model queries, from the shared state value or from
 * the current screen. Clicking an item either navigates to a screen or calls a view model action.
 * Saving the journal first opens a directory picker and then passes the chosen path on.
 */
package de.lorrevik.cashdesk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Warning
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.MenuBar
import androidx.compose.ui.window.Window
import androidx.lifecycle.viewmodel.compose.viewModel
import app.cash.sqldelight.db.SqlDriver
import cashdesk.composeapp.generated.resources.*
import de.lorrevik.cashdesk.model.Screens
import de.lorrevik.cashdesk.ui.ContentBody
import de.lorrevik.cashdesk.ui.HighlightPainter
import de.lorrevik.cashdesk.ui.WaitDialog
import io.github.vinceglb.filekit.dialogs.FileKitDialogSettings
import io.github.vinceglb.filekit.dialogs.compose.rememberDirectoryPickerLauncher
import io.github.vinceglb.filekit.path
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * The driver may be null, in which case the view model is not initialized and the window still
 * opens. onCloseRequest serves both the window's close button and the Exit menu item.
 */
@Composable
fun DesktopApp(dbDriver: SqlDriver?, onCloseRequest: () -> Unit) {
    Window(onCloseRequest = onCloseRequest, title = stringResource(Res.string.app_name), icon = painterResource(Res.drawable.lorrevik_icon)) {
        val viewModel = viewModel { DesktopViewModel() }
        // The isInitialized check keeps init from running again on every recomposition. If the
        // driver is null, init is skipped here and happens on a later composition once a non-null
        // driver is passed in.
        if (!viewModel.isInitialized && dbDriver != null) viewModel.init(dbDriver)
        val state = viewModel.state
        val currentScreen = viewModel.currentScreen
        MenuBar {
            Menu(stringResource(Res.string.program), mnemonic = 'P') {
                Item(stringResource(Res.string.settings), rememberVectorPainter(Icons.Filled.Settings), enabled = currentScreen != Screens.SETTINGS) { viewModel.navigate(Screens.SETTINGS) }
                Separator()
                // The last-error item and its trailing separator appear only while the state holds
                // an exception. Without one, Exit follows the settings separator directly.
                if (state.value.exception != null) {
                    Item(stringResource(Res.string.last_error), rememberVectorPainter(Icons.Filled.Warning), enabled = currentScreen != Screens.LASTERROR) { viewModel.navigate(Screens.LASTERROR) }
                    Separator()
                }
                Item(stringResource(Res.string.exit), rememberVectorPainter(Icons.AutoMirrored.Filled.ExitToApp), onClick = onCloseRequest)
            }
            Menu(stringResource(Res.string.cash_desk), mnemonic = 'K') {
                // The launcher is remembered inside the menu scope so it survives recomposition.
                // If the picker is cancelled, the file is null, so saveJournalFile receives a null
                // path.
                val saveJournalLauncher = rememberDirectoryPickerLauncher(dialogSettings = FileKitDialogSettings(title = stringResource(Res.string.save_journal)), onResult = { file -> viewModel.saveJournalFile(file?.path) })
                Item(stringResource(Res.string.clear_cart), rememberVectorPainter(Icons.Filled.Delete), enabled = viewModel.hasCartEntries()) { viewModel.clearCart() }
                Separator()
                Item(stringResource(Res.string.reload_cashpoint), painterResource(Res.drawable.cloud_download), enabled = viewModel.mayReloadCashPoint()) { viewModel.reloadCashPoint() }
                Separator()
                // Revenue overview and journal are both disabled while no cash is present in the
                // state. Each is also disabled while its own screen is already showing, so a
                // screen is never navigated to again from itself.
                Item(stringResource(Res.string.revenue_overview), rememberVectorPainter(Icons.Filled.Info), enabled = (currentScreen != Screens.REVENUEOVERVIEW) && state.value.cash != null) { viewModel.navigate(Screens.REVENUEOVERVIEW) }
                Item(stringResource(Res.string.journal), rememberVectorPainter(Icons.AutoMirrored.Filled.List), enabled = (currentScreen != Screens.JOURNAL) && state.value.cash != null) { viewModel.navigate(Screens.JOURNAL) }
                Separator()
                // The flag is read once and passed to both the save icon and the upload icon, so
                // both icons are highlighted together.
                val indicateUnsavedJournal = viewModel.indicateUnsavedJournal()
                Item(
                    stringResource(Res.string.save_journal),
                    HighlightPainter(painterResource(Res.drawable.save), indicateUnsavedJournal),
                    enabled = viewModel.maySaveJournal()
                ) { saveJournalLauncher.launch() }
                // The upload item is left out entirely, not just disabled, when the event is file
                // based.
                if (!viewModel.isEventFileBased()) {
                    Item(
                        stringResource(Res.string.upload_journal),
                        HighlightPainter(painterResource(Res.drawable.cloud_upload), indicateUnsavedJournal),
                        enabled = viewModel.mayUploadJournal()
                    ) { viewModel.uploadJournal() }
                }
                Separator()
                // Inventory entries only when inventory is used or the cash point is inventory-only;
                // inventory out only outside inventory-only mode.
                if (viewModel.isUseInventory() || viewModel.isInventoryOnly()) {
                    if (!viewModel.isInventoryOnly()) Item(stringResource(Res.string.inventory_out), painterResource(Res.drawable.orders), enabled = viewModel.mayOpenInventoryOut()) { viewModel.openInventoryOut() }
                    Item(stringResource(Res.string.upload_inventory), HighlightPainter(painterResource(Res.drawable.cloud_upload), viewModel.indicateUnsavedInventory()), enabled = viewModel.mayUploadInventory()) { viewModel.uploadInventory() }
                    Item(stringResource(Res.string.inventory_list), rememberVectorPainter(Icons.AutoMirrored.Filled.List), enabled = viewModel.mayOpenInventoryList()) { viewModel.navigate(Screens.INVENTORY) }
                    Separator()
                }
                // Closing the cash point is always listed, whether or not the inventory block
                // above is shown.
                Item(stringResource(Res.string.close_cash_point), rememberVectorPainter(Icons.AutoMirrored.Filled.ExitToApp), enabled = viewModel.mayCloseCashDesk()) { viewModel.closeCashPoint() }
            }
            Menu(stringResource(Res.string.help), mnemonic = 'H') {
                // The URI handler is read here in composable scope because the click lambda is not
                // composable. It is then handed to showManual.
                val uriHandler = LocalUriHandler.current
                Item(stringResource(Res.string.manual), rememberVectorPainter(Icons.Filled.Search)) { viewModel.showManual(uriHandler) }
            }
        }
        Divider(modifier = Modifier.height(5.dp).background(color = MaterialTheme.colors.primary))
        Box(modifier = Modifier.padding(20.dp), contentAlignment = Alignment.TopStart) {
            ContentBody(viewModel)
            // The wait dialog is placed after ContentBody in the Box, so it is drawn on top of the
            // content. The second read of loading with !! relies on the state value not changing
            // between the null check and the read.
            if (state.value.loading != null) WaitDialog(viewModel, state.value.loading!!)
        }
    }
}
