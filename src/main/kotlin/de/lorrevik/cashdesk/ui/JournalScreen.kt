/*
 * Renders the cash desk journal: a title, search fields for basket number, article number and free
 * text, buttons to close or run the search, and a scrollable list of booked entries. All data
 * comes from the view model's state, and every user action is passed back to the view model rather
 * than changing anything here. When the state has no journal yet, the screen either leaves or
 * starts the first search. Each entry card picks a one-row or two-row layout from its width and
 * can start a cancellation (storno). A confirmation dialog is laid over the screen while the
 * journal state holds a cancelEntry.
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
import cashdesk.composeapp.generated.resources.article_number_abbr
import cashdesk.composeapp.generated.resources.ask_cancel_journal
import cashdesk.composeapp.generated.resources.basket_number_abbr
import cashdesk.composeapp.generated.resources.close_journal
import cashdesk.composeapp.generated.resources.is_cancel
import cashdesk.composeapp.generated.resources.is_ec
import cashdesk.composeapp.generated.resources.journal
import cashdesk.composeapp.generated.resources.no_storno
import cashdesk.composeapp.generated.resources.search
import cashdesk.composeapp.generated.resources.search_text
import cashdesk.composeapp.generated.resources.storno_booking
import cashdesk.composeapp.generated.resources.was_cancelled
import cashdesk.composeapp.generated.resources.yes_storno

import de.lorrevik.cashdesk.JournalEntry
import de.lorrevik.cashdesk.model.CashDeskViewModel

import org.jetbrains.compose.resources.stringResource

/**
 * Top-level journal screen; the Box lets the cancellation dialog sit beside the main Column
 * instead of inside its vertical layout.
 */
@Composable
fun JournalScreen(viewModel: CashDeskViewModel) {
    val state = viewModel.state
    Box() {
        // Read once per composition so the search form, the result list and the dialog check below
        // all work from the same journal value.
        val journalSearch = state.value.journal
        Column(Modifier.fillMaxWidth().padding(8.dp)) {
            MessageText(state.value.message, Modifier.padding(vertical = 4.dp))
            // Mutable only so the event suffix can be appended. With a cash point that carries an
            // event, the title becomes the journal string, then a space, the event name, a space
            // and the formatted event date. If either cashPoint level is null, the plain string is
            // used.
            var title: String = stringResource(Res.string.journal)
            val cp = state.value.cashPoint
            cp?.cashPoint?.let { event ->
                title += " ${event.eventName} ${viewModel.formatDate(event.eventDate)}"
            }
            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                Text(title, fontWeight = FontWeight.Bold)
            }
            if (journalSearch != null) {
                Row(verticalAlignment = Alignment.Top) {
                    // In the search row a tap on any field shows the soft keyboard again. This
                    // only happens when the view model reports software keyboard use; otherwise
                    // the plain Modifier leaves taps alone.
                    val kb = LocalSoftwareKeyboardController.current
                    val useKeyboard = viewModel.useSoftwareKeyboard()
                    val modifier = if (useKeyboard) Modifier.clickable {
                        kb?.show()
                    } else Modifier

                    // The shared modifier is combined with weights 0.20, 0.20 and 0.60, so the
                    // text field gets three times the width of each number field. The fifth
                    // argument is a no-op here, so only the search button starts a query.
                    NumberTextField(
                        viewModel, Res.string.basket_number_abbr, journalSearch.basketNumber,
                        { viewModel.setJournalSearchBasketNumber(it) },
                        {}, modifier.weight(0.20f)
                    )
                    NumberTextField(
                        viewModel, Res.string.article_number_abbr, journalSearch.articleNumber,
                        { viewModel.setJournalSearchArticleNumber(it) },
                        {}, modifier.weight(0.20f)
                    )
                    InputTextField(
                        viewModel, Res.string.search_text, journalSearch.text,
                        { viewModel.setJournalSearchText(it) },
                        false,
                        modifier.padding(4.dp).weight(0.60f)
                    )
                }
                // The weighted Spacer takes all free width, pushing close to the left edge and
                // search to the right edge.
                Row(horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                    ClickButton(viewModel, Res.string.close_journal, { viewModel.navigateHome() }, icon = Icons.Filled.Close)
                    Spacer(Modifier.weight(1f))
                    // Re-runs the query with whatever basket number, article number and text the
                    // three setters have stored in the journal state.
                    ClickButton(viewModel, Res.string.search, { viewModel.loadJournalData() }, icon = Icons.AutoMirrored.Filled.List)
                }
                // A null items list hides the list entirely. An empty list still shows the
                // LazyColumn, with no cards.
                journalSearch.items?.let { entries ->
                    val kb = LocalSoftwareKeyboardController.current
                    // This is the reverse of the field row: a tap anywhere on the result list
                    // hides the soft keyboard, again only in software keyboard mode.
                    val modifier = if (viewModel.useSoftwareKeyboard()) Modifier.clickable {
                        kb?.hide()
                    } else Modifier
                    LazyColumnScrollable(
                        modifier
                            .fillMaxSize(),
                        PaddingValues(vertical = 8.dp)
                    ) {
                        // No key is given, so rows are identified by their position in entries.
                        items(entries) { entry ->
                            JournalEntry(viewModel, entry)
                        }
                    }
                }
            } else {
                // not yet initialized, check if cash is already loaded
                val cash = state.value.cash
                // With no cash loaded the screen leaves at once; otherwise the first load is
                // started here, once.
                if (cash == null) {
                    viewModel.navigateHome()
                } else {
                    // start search
                    LaunchedEffect(Unit) { viewModel.loadJournalData() }
                }
            }
        }
        // Shown whenever the journal state names an entry to cancel, whether or not a result list
        // is present.
        journalSearch?.cancelEntry?.let { cancelEntry ->
            RemoveJournalEntryDialog(viewModel, cancelEntry)
        }
    }
}

/**
 * Draws one booking as a card. The status slot shows one of three things. If cancel is true, the
 * booking is itself a cancellation. Otherwise, if cancelId is set, the booking has already been
 * cancelled. Only when neither holds does the slot offer a delete icon that starts a storno.
 */
@Composable
fun JournalEntry(viewModel: CashDeskViewModel, data: JournalEntry) {
    Card(modifier = Modifier
        .padding(6.dp)
        .fillMaxWidth(), elevation = 10.dp) {
        BoxWithConstraints() {
            // The layout depends on the card's own width, not the screen's. A card 800dp wide
            // shows everything in one row; a card 400dp wide splits into a time/status row and a
            // numbers/description/price row.
            if (maxWidth > 640.dp) {
                Row(Modifier.padding(6.dp), verticalAlignment = Alignment.Top) {
                    Text(
                        viewModel.formatDateTime(data.bookTime),
                        style = MaterialTheme.typography.body2
                    )
                    if (data.ec) {
                        Text(
                            stringResource(Res.string.is_ec),
                            style = MaterialTheme.typography.body2,
                            modifier = Modifier.padding(horizontal = 6.dp)
                        )
                    }
                    Spacer(Modifier.weight(0.1f))
                    Text(viewModel.formatJournalNumbers(data), style = MaterialTheme.typography.body2)
                    // The weights in this row add up to 0.1 + 0.95 + 0.2 + 0.05 = 1.3. The
                    // description therefore gets about 0.95 / 1.3 ≈ 73% of the width left after
                    // the unweighted texts.
                    Text(
                        data.description, style = MaterialTheme.typography.body2,
                        modifier = Modifier.padding(horizontal = 8.dp).weight(0.95f),
                    )
                    Spacer(Modifier.weight(0.2f))
                    if (data.cancel) {
                        Text(
                            stringResource(Res.string.is_cancel),
                            style = MaterialTheme.typography.body2,
                            textAlign = TextAlign.Right,
                        )
                    } else if (data.cancelId != null) {
                        Text(
                            stringResource(Res.string.was_cancelled),
                            style = MaterialTheme.typography.body2,
                            textAlign = TextAlign.Right,
                        )
                    } else {
                        // The 18dp height keeps the icon on the body2 text line. Its content
                        // description reuses the storno label.
                        Icon(
                            Icons.Filled.Delete, stringResource(Res.string.storno_booking),
                            Modifier.padding(horizontal = 6.dp).height(18.dp).clickable {
                                // Only hands the entry to the view model. The dialog appears once
                                // the journal state carries a cancelEntry.
                                viewModel.startStornoJournal(data)
                            }
                        )

                    }
                    Spacer(Modifier.weight(0.05f))
                    Text(
                        viewModel.formatJournalPrice(data), style = MaterialTheme.typography.body2,
                        textAlign = TextAlign.Right,
                    )
                }
            } else {
                Column(Modifier.padding(6.dp).fillMaxWidth()) {
                    Row(Modifier.padding(6.dp), verticalAlignment = Alignment.Top) {
                        Text(
                            viewModel.formatDateTime(data.bookTime),
                            style = MaterialTheme.typography.body2
                        )
                        if (data.ec) {
                            Text(
                                stringResource(Res.string.is_ec),
                                style = MaterialTheme.typography.body2,
                                modifier = Modifier.padding(horizontal = 6.dp)
                            )
                        }
                        // Pushes the status text or icon to the right end of the first row.
                        Spacer(Modifier.weight(1f))
                        if (data.cancel) {
                            Text(
                                stringResource(Res.string.is_cancel),
                                style = MaterialTheme.typography.body2,
                                textAlign = TextAlign.Right,
                            )
                        } else if (data.cancelId != null) {
                            Text(
                                stringResource(Res.string.was_cancelled),
                                style = MaterialTheme.typography.body2,
                                textAlign = TextAlign.Right,
                            )
                        } else {
                            Icon(
                                Icons.Filled.Delete, stringResource(Res.string.storno_booking),
                                Modifier.padding(horizontal = 6.dp).height(18.dp).clickable {
                                    viewModel.startStornoJournal(data)
                                }
                            )

                        }
                    }
                    Row(Modifier.padding(6.dp), verticalAlignment = Alignment.Top) {
                        Text(viewModel.formatJournalNumbers(data), style = MaterialTheme.typography.body2)
                        Text(
                            data.description, style = MaterialTheme.typography.body2,
                            modifier = Modifier.padding(horizontal = 8.dp).weight(0.95f),
                        )
                        // Against the description's 0.95 weight, this spacer takes 5% of the free
                        // width, which separates the price from the description.
                        Spacer(Modifier.weight(0.05f))
                        Text(
                            viewModel.formatJournalPrice(data), style = MaterialTheme.typography.body2,
                            textAlign = TextAlign.Right,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Confirms a storno for one entry. Dismissing the dialog and choosing "no" both call
 * cancelStornoJournal. Only "yes" calls doStornoJournal, with the same entry that was passed in.
 */
@Composable
fun RemoveJournalEntryDialog(viewModel: CashDeskViewModel, journalEntry: JournalEntry) {
    BaseDialog(Res.string.storno_booking, { viewModel.cancelStornoJournal() }) {
        Text(
            stringResource(Res.string.ask_cancel_journal),
            modifier = Modifier.padding(8.dp),
            fontWeight = FontWeight.Bold
        )
        // Repeats the entry's numbers and description so the operator can check which booking will
        // be cancelled before confirming.
        val text = "${viewModel.formatJournalNumbers(journalEntry)} ${journalEntry.description}"
        Text(text, modifier = Modifier.padding(8.dp))
        OkCancel(
            viewModel,
            cancelTextRes = Res.string.no_storno,
            onCancel = { viewModel.cancelStornoJournal() },
            okTextRes = Res.string.yes_storno,
            onOk = { viewModel.doStornoJournal(journalEntry) }
        )
    }
}
