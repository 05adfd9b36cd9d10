/*
 * Builds the cash desk's desktop window. It has a three-menu bar and a padded content area. Each
 * menu item reads the view model's current screen name and status state to decide whether it is
 * enabled, and hands its click to a view-model function. The content area stacks the main body, an
 * optional wait dialog and, in file mode, a directory picker whose result goes back to the view
 * model. openBrowser opens the help manual, using the desktop browse action first.
 */
package de.lorrevik.cashdesk

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Menu
import androidx.compose.ui.window.MenuBar
import androidx.compose.ui.window.Window
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.ExitToApp
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.List
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.filled.Warning

import com.darkrockstudios.libraries.mpfilepicker.DirectoryPicker

import de.lorrevik.cashdesk.model.CashDeskViewModel
import de.lorrevik.cashdesk.ui.ContentBody
import de.lorrevik.cashdesk.ui.HighlightPainter
import de.lorrevik.cashdesk.ui.WaitDialog

import java.awt.Desktop
import java.io.IOException
import java.net.URI

/**
 * onCloseRequest serves both the window close button and the Exit menu item, so both leave the app
 * the same way.
 */
@Composable
fun DesktopApp(
    viewModel: CashDeskViewModel, onCloseRequest: () -> Unit

) {
    Window(
        onCloseRequest = onCloseRequest,
        title = viewModel.string("app_name"),
        icon = painterResource("lorrevik-icon.ico")
    ) {
        // The status state and screen name are read here once, and every menu item below compares
        // against them.
        val statusState = viewModel.state
        val currentScreen = viewModel.currentScreen
        MenuBar {
            Menu(viewModel.string("program"), mnemonic = 'P') {
                // Each navigation item is disabled while its target screen is already showing, so
                // the current screen is never offered again.
                Item(
                    viewModel.string("settings"),
                    icon = rememberVectorPainter(Icons.Filled.Settings),
                    enabled = (currentScreen != "settings"),
                    onClick = { viewModel.navigate("settings") }
                )

                Separator()
                // The error item and its separator are added only while the status holds an
                // exception, so no empty separator pair appears otherwise.
                if (statusState.value.exception != null) {
                    Item(
                        viewModel.string("last_error"),
                        icon = rememberVectorPainter(Icons.Filled.Warning),
                        enabled = (currentScreen != "error"),
                        onClick = { viewModel.navigate("error") }
                    )
                    Separator()
                }
                Item(
                    viewModel.string("exit"),
                    icon = rememberVectorPainter(Icons.Filled.ExitToApp),
                    onClick = onCloseRequest
                )
            }
            Menu(viewModel.string("cashdesk"), mnemonic = 'K') {
                Item(
                    viewModel.string("clear_cart"),
                    icon = rememberVectorPainter(Icons.Filled.Delete),
                    enabled = viewModel.hasCartEntries(),
                    onClick = viewModel::clearCart
                )

                Separator()
                // Revenue overview and journal each need a non-null cash value and a different
                // current screen. On the journal screen with cash set, only the revenue item is
                // enabled.
                Item(
                    viewModel.string("revenue_overview"),
                    icon = rememberVectorPainter(Icons.Filled.Info),
                    enabled = (currentScreen != "revenue_overview")&&(statusState.value.cash!=null),
                    onClick = { viewModel.navigate("revenue_overview") }
                )

                Item(
                    viewModel.string("journal"),
                    icon = rememberVectorPainter(Icons.Filled.List),
                    enabled = (currentScreen != "journal")&&(statusState.value.cash!=null),
                    onClick = { viewModel.navigate("journal") }
                )
                Separator()
                // Computed once so that the save and upload branches highlight their icon under
                // the same condition.
                val indicateJournalUnsaved = viewModel.indicateUnsavedJournal()
                // Exactly one of save or upload is offered, chosen by isEventFileBased.
                if (viewModel.isEventFileBased()) {


                    Item(
                        viewModel.string("save_journal"),
                        icon = HighlightPainter(
                            painterResource("save.svg"),
                            indicateJournalUnsaved
                        ),
                        enabled = viewModel.maySaveJournal(),
                        onClick = viewModel::startSaveJournal
                    )
                } else {
                    Item(
                        viewModel.string("upload_journal"),
                        icon = HighlightPainter(
                            painterResource("upload.svg"),
                            indicateJournalUnsaved
                        ),
                        enabled = viewModel.mayUploadJournal(),
                        onClick = viewModel::uploadJournal
                    )

                }
                Separator()

                Item(
                    viewModel.string("close_cash_point"),
                    icon = rememberVectorPainter(Icons.Filled.ExitToApp),
                    enabled = viewModel.mayCloseCashDesk(),
                    onClick = viewModel::closeCashPoint
                )
            }
            Menu(viewModel.string("help"), mnemonic = 'H') {
                // The manual link opens through openBrowser, so it works even where the desktop
                // browse action is missing.
                Item(
                    viewModel.string("manual"),
                    icon = rememberVectorPainter(Icons.Filled.Search),
                    onClick = { openBrowser("https://www.cashdesk-vendor.example/help/ComputerKasse.pdf")}
                )
            }
        }
        // A 5 dp strip in the theme's primary colour separates the menu bar from the content.
        Divider(modifier = Modifier.height(5.dp).background(MaterialTheme.colors.primary))
        Box(modifier = Modifier.padding(20.dp)) {
            ContentBody(viewModel)
            // WaitDialog comes after ContentBody in the same Box, so it is drawn on top. It
            // appears only while loading is non-null, and it receives that value.
            statusState.value.loading?.let { WaitDialog(viewModel, it) }
            if(viewModel.useFiles()){
                // A null path from the picker is turned into an empty string before it is passed
                // to saveJournalFile.
                DirectoryPicker(statusState.value.saveJournalChooser) { path ->
                    viewModel.saveJournalFile(path ?: "")
                }
            }
        }
    }
}

// Falls back to xdg-open when the desktop browse action is unavailable or fails.
fun openBrowser(url:String) {
    // Stays false when the desktop API is unsupported or browse throws, which sends control to the
    // xdg-open branch.
    var systemDesktop = false
    if (Desktop.isDesktopSupported()) {
        val desktop = Desktop.getDesktop()
        try {
            desktop.browse(URI(url))
            systemDesktop=true
        } catch (_:Exception) {
            systemDesktop=false
        }
    }
    if(!systemDesktop){
        val runtime = Runtime.getRuntime()
        try {
            // The array form passes the URL to xdg-open as one argument without shell splitting.
            // An IOException here is ignored, so the function returns quietly if neither route
            // works.
            runtime.exec(arrayOf("xdg-open", url))
        } catch (ignored: IOException) {

        }
    }
}
