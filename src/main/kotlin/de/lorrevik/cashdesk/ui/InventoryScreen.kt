/*
 * Shows the inventory view of a cash desk: a search form for basket number, article number and
 * free text, a list of matching inventory entries, and a confirmation dialog for reversing one
 * entry. The screen only reads viewModel.state and forwards user actions to CashDeskViewModel
 * methods, so the list, the entry being reversed and navigation change only through the view
 * model. When the inventory state is still null, the screen either goes home, if there is no cash,
 * or starts loadInventoryData once. Each row's delete icon calls startStornoInventory, and
 * RemoveInventoryEntryDialog is drawn whenever the state holds a non-null cancelEntry.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Card
import androidx.compose.material.Icon
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.List
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.ask_cancel_inventory
import cashdesk.composeapp.generated.resources.article_number_abbr
import cashdesk.composeapp.generated.resources.basket_number_abbr
import cashdesk.composeapp.generated.resources.close_inventory
import cashdesk.composeapp.generated.resources.inventory
import cashdesk.composeapp.generated.resources.is_cancel
import cashdesk.composeapp.generated.resources.no_storno
import cashdesk.composeapp.generated.resources.search
import cashdesk.composeapp.generated.resources.search_text
import cashdesk.composeapp.generated.resources.storno_booking
import cashdesk.composeapp.generated.resources.storno_inventory
import cashdesk.composeapp.generated.resources.was_cancelled
import cashdesk.composeapp.generated.resources.yes_storno

import de.lorrevik.cashdesk.CashPoint
import de.lorrevik.cashdesk.InventoryEntry
import de.lorrevik.cashdesk.model.CashDeskViewModel

import org.jetbrains.compose.resources.stringResource

@Composable
fun InventoryScreen(viewModel: CashDeskViewModel) {
    val state = viewModel.state
    // The Box holds the main column and, after it, the optional dialog, so the dialog is composed
    // as the later child on top of the list.
    Box {
        // A null inventory state means no search has been set up yet; this one value decides
        // between the search UI and the loading branch below.
        val inventorySearch = state.value.inventory
        Column(Modifier.fillMaxWidth().padding(8.dp)) {
            MessageText(state.value.message, Modifier.padding(vertical = 4.dp))
            var name = stringResource(Res.string.inventory)
            val cashPoint = state.value.cashPoint
            // The event name and formatted event date are appended only when both the cash point
            // and its nested cashPoint are non-null, giving the inventory label, a space, the
            // event name, a space and the date; otherwise the heading is the bare label.
            cashPoint?.cashPoint?.let { cash: CashPoint ->
                name += " ${cash.eventName} ${viewModel.formatDate(cash.eventDate)}"
            }
            Column(Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(name, fontWeight = FontWeight.Bold)
            }

            if (inventorySearch != null) {
                Row {
                    val keyboard = LocalSoftwareKeyboardController.current
                    // One modifier is shared by all three search fields, so tapping any of them
                    // reopens the keyboard, but only when useSoftwareKeyboard returns true.
                    var clickModifier: Modifier = Modifier
                    if (viewModel.useSoftwareKeyboard()) {
                        clickModifier = clickModifier.clickable {
                            keyboard?.show()
                        }
                    }
                    // The weights 0.2, 0.2 and 0.6 split the row width about 20/20/60 between
                    // basket number, article number and search text; the number fields pass an
                    // empty second callback.
                    NumberTextField(
                        viewModel,
                        Res.string.basket_number_abbr,
                        inventorySearch.basketNumber,
                        { viewModel.setInventorySearchBasketNumber(it) },
                        {},
                        clickModifier.weight(0.2f)
                    )
                    NumberTextField(
                        viewModel,
                        Res.string.article_number_abbr,
                        inventorySearch.articleNumber,
                        { viewModel.setInventorySearchArticleNumber(it) },
                        {},
                        clickModifier.weight(0.2f)
                    )
                    InputTextField(
                        viewModel,
                        Res.string.search_text,
                        inventorySearch.text,
                        { viewModel.setInventorySearchText(it) },
                        modifier = clickModifier.padding(4.dp).weight(0.6f)
                    )
                }
                // The spacer with weight 1 takes all free width, pushing the close button to the
                // left edge and the search button to the right.
                Row(horizontalArrangement = Arrangement.SpaceBetween) {
                    ClickButton(viewModel, Res.string.close_inventory, { viewModel.navigateHome() }, icon = Icons.Default.Close)
                    Spacer(Modifier.weight(1f))
                    // Search calls loadInventoryData, the same call the loading branch uses for
                    // the first load.
                    ClickButton(viewModel, Res.string.search, { viewModel.loadInventoryData() }, icon = Icons.AutoMirrored.Default.List)
                }

                val inventory = inventorySearch.list
                // A null list draws nothing below the buttons, while an empty list gives an empty
                // scrollable column.
                inventory?.let { inventoryEntries ->
                    val keyboard = LocalSoftwareKeyboardController.current
                    var modifier: Modifier = Modifier
                    if (viewModel.useSoftwareKeyboard()) {
                        // Tapping the list area hides the keyboard, the opposite of the search
                        // fields, again only when useSoftwareKeyboard is true.
                        modifier = modifier.clickable { keyboard?.hide() }
                    }
                    modifier = modifier.fillMaxSize()
                    LazyColumnScrollable(modifier, PaddingValues(vertical = 8.dp)) {
                        items(inventoryEntries) { entry ->
                            InventoryRow(viewModel, entry)
                        }
                    }
                }
            } else {
                // With no cash the screen goes home; otherwise LaunchedEffect keyed on Unit runs
                // loadInventoryData once for as long as this branch stays in composition, not on
                // every recomposition.
                if (state.value.cash == null) {
                    viewModel.navigateHome()
                } else
                    LaunchedEffect(Unit) { viewModel.loadInventoryData() }
            }
        }
        // The dialog follows cancelEntry: it appears when the view model puts an entry there and
        // disappears when that value becomes null again.
        inventorySearch?.cancelEntry?.let {
            RemoveInventoryEntryDialog(
                viewModel,
                it
            )
        }
    }
}

/**
 * Draws one inventory entry as a card, choosing between a one-line and a two-line layout from the
 * width the card gets.
 */
@Composable
fun InventoryRow(
    viewModel: CashDeskViewModel,
    data: InventoryEntry
) {
    val cashRowElevation = 10.dp
    Card(
        modifier = Modifier.padding(6.dp).fillMaxWidth(),
        elevation = cashRowElevation
    ) {
        BoxWithConstraints {
            // The layout switches at 640 dp: a card 800 dp wide gets one row, while 640 dp or less
            // gets the stacked column.
            val singleColumn = this.maxWidth <= 640.dp
            if (!singleColumn) {
                Row(Modifier.padding(6.dp)) {
                    Text(
                        viewModel.formatDateTime(data.checkTime),
                        style = MaterialTheme.typography.body2
                    )
                    // The weighted spacers and description (0.1, 0.95 and 0.2) share whatever
                    // width is left after the unweighted date and number texts, so a long
                    // description wraps instead of pushing the status off the card.
                    Spacer(Modifier.weight(0.1f))
                    Text(viewModel.formatInventoryNumbers(data), style = MaterialTheme.typography.body2)
                    Text(
                        data.description,
                        modifier = Modifier.padding(horizontal = 8.dp).weight(0.95f),
                        style = MaterialTheme.typography.body2
                    )
                    Spacer(Modifier.weight(0.2f))
                    // The status check runs in a fixed order: cancel true shows the is_cancel
                    // text, a non-null cancelId shows was_cancelled, and only entries with neither
                    // get the delete icon. The UI therefore offers a reversal only for entries
                    // that are neither flagged nor linked to a cancellation.
                    if (data.cancel) {
                        Text(stringResource(Res.string.is_cancel), textAlign = TextAlign.Right, style = MaterialTheme.typography.body2)
                    } else if (data.cancelId != null) {
                        Text(stringResource(Res.string.was_cancelled), textAlign = TextAlign.Right, style = MaterialTheme.typography.body2)
                    } else {
                        Icon(
                            imageVector = Icons.Filled.Delete,
                            contentDescription = stringResource(Res.string.storno_booking),
                            modifier = Modifier.padding(horizontal = 6.dp).height(18.dp).clickable { viewModel.startStornoInventory(data) }
                        )

                    }
                }
            } else {
                // The narrow layout uses the same pieces as the wide one: date and status go on
                // the first row, numbers and description on the second.
                Column(Modifier.padding(6.dp).fillMaxWidth()) {
                    Row(Modifier.padding(6.dp)) {
                        Text(
                            viewModel.formatDateTime(data.checkTime),
                            style = MaterialTheme.typography.body2
                        )
                        Spacer(Modifier.weight(1f))
                        if (data.cancel) {
                            Text(stringResource(Res.string.is_cancel), textAlign = TextAlign.Right, style = MaterialTheme.typography.body2)
                        } else if (data.cancelId != null) {
                            Text(stringResource(Res.string.was_cancelled), textAlign = TextAlign.Right, style = MaterialTheme.typography.body2)
                        } else {
                            Icon(
                                imageVector = Icons.Filled.Delete,
                                contentDescription = stringResource(Res.string.storno_booking),
                                modifier = Modifier.padding(horizontal = 6.dp).height(18.dp).clickable { viewModel.startStornoInventory(data) }
                            )
                        }
                    }
                    Row(Modifier.padding(6.dp)) {
                        Text(viewModel.formatInventoryNumbers(data), style = MaterialTheme.typography.body2)
                        Text(
                            data.description,
                            modifier = Modifier.padding(horizontal = 8.dp).weight(0.95f),
                            style = MaterialTheme.typography.body2
                        )
                    }
                }
            }
        }
    }
}

/**
 * Asks for confirmation before reversing an entry. Dismissing the dialog and the "no" button both
 * call cancelStornoInventory, and only the "yes" button calls doStornoInventory with the entry.
 */
@Composable
fun RemoveInventoryEntryDialog(
    viewModel: CashDeskViewModel,
    inventoryEntry: InventoryEntry
) {
    BaseDialog(Res.string.storno_inventory, { viewModel.cancelStornoInventory() }) {
        val text = stringResource(Res.string.ask_cancel_inventory)
        Text(text, Modifier.padding(8.dp), fontWeight = FontWeight.Bold)
        // The entry is described with the same formatInventoryNumbers text and description that
        // its row shows, so the user can match the dialog to the list.
        val text2 = viewModel.formatInventoryNumbers(inventoryEntry) + " " + inventoryEntry.description
        Text(text2, Modifier.padding(8.dp))
        OkCancel(
            viewModel,
            Res.string.no_storno,
            null,
            { viewModel.cancelStornoInventory() },
            Res.string.yes_storno,
            null,
            { viewModel.doStornoInventory(inventoryEntry) }
        )
    }
}
