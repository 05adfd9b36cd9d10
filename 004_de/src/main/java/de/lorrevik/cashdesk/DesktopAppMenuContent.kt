/*
 * Builds the desktop window's menu for a cash desk: clearing the cart, moving to the revenue
 * overview or journal, saving or uploading the journal, and closing the cash point. Each item's
 * enabled flag is read from the view model, the current screen or the status state at composition
 * time, so the menu follows those values as it recomposes. Saving goes through a directory picker
 * created on the window, which hands the chosen path to saveJournalFile.
 */
package de.lorrevik.cashdesk

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ExitToApp
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.window.FrameWindowScope
import androidx.compose.ui.window.MenuScope

import cashdesk.composeapp.generated.resources.Res

import de.lorrevik.cashdesk.model.CashDeskStatus
import de.lorrevik.cashdesk.model.Screens
import de.lorrevik.cashdesk.ui.HighlightPainter

import io.github.vinceglb.filekit.compose.rememberDirectoryPickerLauncher

import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

@Composable
fun MenuScope.DesktopAppMenuContent(
    window: FrameWindowScope,
    viewModel: DesktopViewModel,
    current: Screens,
    state: State<CashDeskStatus>
) {
    // The picker result is passed on even when cancelled (null path)
    val saveJournalLauncher = window.rememberDirectoryPickerLauncher(title = stringResource(Res.string.save_journal)) { file ->
            viewModel.saveJournalFile(file?.path)
    }

    // The method reference is remembered per view model, so recomposition reuses the same click
    // handler instead of creating a new one.
    Item(
        stringResource(Res.string.clear_cart),
        rememberVectorPainter(Icons.Filled.Delete),
        onClick = remember(viewModel) { viewModel::clearCart },
        enabled = viewModel.hasCartEntries()
    )
    Separator()

    // Enabled only while another screen is shown and the status has a non-null cash value; on the
    // journal screen with cash set, this item is active.
    Item(
        stringResource(Res.string.revenue_overview),
        rememberVectorPainter(Icons.Filled.Info),
        onClick = remember(viewModel) { { viewModel.navigate(Screens.REVENUEOVERVIEW) } },
        enabled = current!= Screens.REVENUEOVERVIEW && state.value.cash!=null
    )

    Item(
        stringResource(Res.string.journal),
        rememberVectorPainter(Icons.AutoMirrored.Filled.List),
        onClick = remember(viewModel) { { viewModel.navigate(Screens.JOURNAL) } },
        enabled = current!= Screens.JOURNAL&& state.value.cash!=null
    )

    Separator()

    // Read once and shared by the save and upload icons, so both are highlighted together when the
    // journal is unsaved.
    val unsavedIndication = viewModel.indicateUnsavedJournal()
    // Clicking only opens the picker; the save itself runs in the launcher callback above.
    Item(
        stringResource(Res.string.save_journal),
        HighlightPainter(painterResource(Res.drawable.save), unsavedIndication),
        enabled = viewModel.maySaveJournal(),
        onClick = remember(saveJournalLauncher) {{ saveJournalLauncher.launch() }}
    )
    // The upload entry appears only when events are not file based; otherwise saving is the only
    // export offered.
    if(!viewModel.isEventFileBased()) {
        Item(
            stringResource(Res.string.upload_journal),
            HighlightPainter(painterResource(Res.drawable.upload), unsavedIndication),
            onClick = viewModel::uploadJournal,
            enabled = viewModel.mayUploadJournal()
        )
    }

    Separator()

    Item(
        stringResource(Res.string.close_cash_point),
        rememberVectorPainter(Icons.AutoMirrored.Filled.ExitToApp),
        onClick = viewModel::closeCashPoint,
        enabled = viewModel.mayCloseCashDesk()
    )

}
