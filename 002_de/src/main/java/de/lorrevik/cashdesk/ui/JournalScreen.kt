/*
 * Shows the cash desk journal: search fields, action buttons, a scrollable list of booking cards
 * and a confirmation dialog for reversing a booking. Everything is read from viewModel.state, and
 * every input, button and icon only forwards to a view model method. JournalScreen builds its
 * content from the state's journal object. Each card offers a delete icon that calls
 * askStornoJournal. The dialog appears whenever that journal's cancelEntry is non-null, and its
 * two buttons call either stornoJournal or cancelStornoJournal.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Done
import androidx.compose.material.icons.filled.List
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import de.lorrevik.cashdesk.JournalEntry
import de.lorrevik.cashdesk.model.CashDeskViewModel

@Composable
fun JournalScreen(viewModel: CashDeskViewModel) {
    val dataState = viewModel.state
    // A Box is used so the dialog drawn after the column is layered on top of it instead of below
    // it.
    Box {
        val journalSearch = dataState.value.journal
        Column(Modifier.fillMaxWidth().padding(8.dp)) {
            MessageText(viewModel, dataState.value.message,
                Modifier.padding(vertical = 4.dp))
            // Search fields, buttons and list appear only once a journal object exists; the run
            // branch below handles the null case.
            journalSearch?.let { jRef ->
                Row {
                    // The weights 0.2, 0.2 and 0.6 split the row into two narrow number fields and
                    // one wide text field.
                    NumberTextField(viewModel, "basket_number_abbr", jRef.basketNumber,
                        { viewModel.setJournalSearchBasketNumber(it) }, { },
                        Modifier.weight(0.2f))
                    NumberTextField(viewModel, "article_number_abbr", jRef.articleNumber,
                        { viewModel.setJournalSearchArticleNumber(it) }, { },
                        Modifier.weight(0.2f))
                    InputTextField(viewModel, "search_text", jRef.text,
                        { viewModel.setJournalSearchText(it) },
                        modifier = Modifier.padding(4.dp).weight(0.6f))
                }
                Row(horizontalArrangement = Arrangement.SpaceBetween) {
                    ClickButton(viewModel, "close_journal", onSubmit = { viewModel.navigateHome() }, icon = Icons.Filled.Done)
                    // The weighted spacer takes all free width, pushing the close button to the
                    // left edge and the search button to the right edge.
                    Spacer(Modifier.weight(1f))
                    ClickButton(viewModel, "search", onSubmit = { viewModel.loadJournalData() }, icon = Icons.Filled.List)
                }
                // A null items list draws nothing here, while an empty list still creates the
                // scrollable column with no cards.
                jRef.items?.let { entries ->
                    LazyColumnScrollable(Modifier.fillMaxSize(), PaddingValues(vertical = 8.dp)) {
                        items(entries) { entry ->
                            JournalEntry(viewModel, entry)
                        }
                    }
                }
            } ?: run {
                // No journal loaded yet: without an open cash desk go back home, otherwise load it
                if (dataState.value.cash == null) {
                    viewModel.navigateHome()
                } else {
                    viewModel.loadJournalData()
                }
            }
        }
        // Whether the dialog shows depends only on cancelEntry being set in state, so clearing it
        // in the view model is what closes the dialog.
        journalSearch?.cancelEntry?.let { entry ->
            RemoveJournalEntryDialog(viewModel, entry)
        }
    }
}

@Composable
fun JournalEntry(viewModel: CashDeskViewModel, data: JournalEntry) {
    Card(modifier = Modifier.padding(6.dp).fillMaxWidth(), elevation = 10.dp) {
        Column(Modifier.padding(6.dp).fillMaxWidth()) {
            Row(modifier = Modifier.padding(6.dp)) {
                Text(viewModel.formatDateTime(data.bookTime), style = MaterialTheme.typography.body2)
                if (data.ec) {
                    Text(viewModel.string("is_ec"),
                        modifier = Modifier.padding(horizontal = 6.dp),
                        style = MaterialTheme.typography.body2)
                }
                Spacer(Modifier.weight(1f))
                // Branches are tried in order, so an entry with cancel true shows is_cancel even
                // if it also has a cancelId. Only an entry with cancel false and a null cancelId
                // gets the clickable delete icon.
                when {
                    data.cancel -> {
                        Text(viewModel.string("is_cancel"), textAlign = TextAlign.Right,
                            style = MaterialTheme.typography.body2)
                    }
                    data.cancelId != null -> {
                        Text(viewModel.string("was_cancelled"), textAlign = TextAlign.Right,
                            style = MaterialTheme.typography.body2)
                    }
                    else -> Icon(Icons.Filled.Delete, viewModel.string("storno_booking"),
                        modifier = Modifier.padding(horizontal = 6.dp).height(18.dp)
                            .clickable { viewModel.askStornoJournal(data) })
                }
            }
            Row(modifier = Modifier.padding(6.dp)) {
                Text(viewModel.formatJournalNumbers(data), style = MaterialTheme.typography.body2)
                // Numbers and price are unweighted and measured first; the description gets 95
                // percent of the remaining width and the spacer gets 5 percent as a gap before the
                // right-aligned price.
                Text(data.description, modifier = Modifier.padding(horizontal = 8.dp).weight(0.95f),
                    style = MaterialTheme.typography.body2)
                Spacer(Modifier.weight(0.05f))
                Text(viewModel.formatJournalPrice(data), textAlign = TextAlign.Right,
                    style = MaterialTheme.typography.body2)
            }
        }
    }
}

@Composable
fun RemoveJournalEntryDialog(viewModel: CashDeskViewModel, journalEntry: JournalEntry) {
    // The lambda passed to BaseDialog calls the same cancelStornoJournal as the no button, so both
    // paths leave the entry unchanged.
    BaseDialog(viewModel, "storno_booking", { viewModel.cancelStornoJournal() }) {
        Text(viewModel.string("ask_cancel_journal"),
            modifier = Modifier.padding(8.dp), fontWeight = FontWeight.Bold)
        // Repeats the entry's numbers and description so the user can see which booking would be
        // reversed.
        Text(viewModel.formatJournalNumbers(journalEntry) + " " + journalEntry.description,
            modifier = Modifier.padding(8.dp))
        // Only the ok path passes the entry to stornoJournal; the cancel path takes no argument.
        OkCancel(viewModel, "no_storno", onCancel = { viewModel.cancelStornoJournal() },
            okText = "yes_storno", onOk = { viewModel.stornoJournal(journalEntry) })
    }
}
