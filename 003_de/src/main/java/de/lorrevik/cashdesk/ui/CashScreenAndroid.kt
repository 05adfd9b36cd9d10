/*
 * Builds the cash desk screen in Jetpack Compose. A scaffold's content switches on cash.screen
 * between the entry view and the finish view, and the bottom bar is built from the same CashData
 * and view model. The entry view stacks three numeric input fields above a lazy list of cart
 * entries, read from the view model's state flow and shown in reverse order. Data flows one way:
 * each field shows text from CashDeskViewModel state and hands every edit, IME action and focus
 * gain back to the view model, which holds the values and the three shared FocusRequesters.
 * Portrait and other orientations lay the fields out differently but route to handlers that make
 * identical calls.
 */
package de.lorrevik.cashdesk.ui

import android.content.res.Configuration
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import de.lorrevik.cashdesk.R
import de.lorrevik.cashdesk.data.CashData
import de.lorrevik.cashdesk.model.CashDeskStatus
import de.lorrevik.cashdesk.model.CashDeskViewModel

/**
 * Cash desk screen. Shows either the cash input with the shopping cart list or the finish screen.
 */
@Composable
fun CashScreen(cash: CashData, viewModel: CashDeskViewModel) {
    // Navigation is disabled through allowNavigating = false. The content lambda pushes
    // cash.background.color into the view model on every recomposition of the content, before
    // choosing which view to show, so the stored color always follows the CashData passed in.
    BackOfficeScaffold(
        title = stringResource(R.string.cash_desk_title),
        screenId = BackOfficeRoute.CASH_SCREEN,
        allowNavigating = false,
        content = { paddingValues ->
            viewModel.setBackgroundColor(cash.background.color)

            if (cash.screen) {
                CashScreenIntern(cash, viewModel, false)
            } else {
                FinishScreenIntern(cash, viewModel)
            }

        },
        bottomBar = CashDeskBottomBar(cash, viewModel),

        )
}

/**
 * Input fields (basket number, article number, price) above the shopping cart list, newest entry first.
 */
@Composable
fun CashScreenIntern(cash: CashData, viewModel: CashDeskViewModel, lastCustomer: Boolean = false) {
    // collectAsState subscribes to the view model's state flow; each new CashDeskStatus recomposes
    // this function and the list built below.
    val state = viewModel.state.collectAsState()

    // The column paints the same background color that CashScreen hands to the view model, so the
    // input area and the list match.
    Column(
        modifier = Modifier
            .padding(10.dp)
            .fillMaxWidth()
            .background(color = cash.background.color),
    ) {
        // The input fields are placed before the list, so they sit above it in the column.
        CashInput(cash, viewModel)
        LazyColumnScrollable {
            // The receiver here is the list's LazyListScope, passed explicitly so the
            // item-building code can live in a plain, non-composable function.
            cashScreenInternEntries(state, viewModel, this)
        }
    }
}

/**
 * Adds one lazy item per cart entry to the given scope. It only registers item content; cartEntry
 * renders each entry later, inside the item lambda.
 */
private fun cashScreenInternEntries(
    state: State<CashDeskStatus>,
    viewModel: CashDeskViewModel,
    lazyColumnScope: LazyListScope
) {
    return lazyColumnScope.run {
        // reversed() returns a new list with the last cart entry first, so entries [A, B, C] are
        // shown as C, B, A. An empty cart yields no items.
        val statusList = state.value.cartEntries.reversed()
        // No key is given, so items are identified by position; after the reversal, a newly added
        // entry takes index 0 and every older entry shifts down by one.
        items(statusList) { entry ->
            cartEntry(entry, viewModel)
        }
    }
}

/**
 * Input fields for basket number, article number and price. In portrait the price field gets its
 * own row, otherwise all three fields share one row.
 */
@Composable
fun CashInput(cash: CashData, viewModel: CashDeskViewModel) {
    // remember keeps the same three FocusRequester instances across recompositions. They belong to
    // the basket, article and price fields in that order, and every array handed to the view model
    // below keeps that order.
    val focusRequester1 = remember { FocusRequester() }
    val focusRequester2 = remember { FocusRequester() }
    val focusRequester3 = remember { FocusRequester() }
    // Runs on every composition and hands the current requesters to the view model, so it holds
    // them outside of the input callbacks as well.
    viewModel.setFocusRequester(arrayOf(focusRequester1, focusRequester2, focusRequester3))
    // The controller is nullable; the focus handlers pass it through to the view model as it is.
    val keyboard = LocalSoftwareKeyboardController.current
    val state = viewModel.state.collectAsState()

    // Portrait puts basket and article number in one row and the price in a second row. Landscape,
    // and any other orientation value, puts all three fields in a single row with 140 + 200 + 125
    // = 465 dp of fixed field width.
    if (LocalConfiguration.current.orientation == Configuration.ORIENTATION_PORTRAIT) {
        Column(
            modifier = Modifier.fillMaxWidth(),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
            )
            {
                // Basket number field. It shows basketNumberAsText from state, so the displayed
                // text changes only when the view model updates state. NumberPassword requests a
                // digit keypad, and the Next action calls onBasketNumberDone instead of the
                // default focus move.
                OutlinedForeGroundTextField(
                    modifier = Modifier
                        .width(140.dp)
                        .focusRequester(focusRequester1)
                        .onFocusChanged { focusState ->
                            onBasketNumberFocusChanged(viewModel, keyboard, focusState)
                        },
                    value = state.value.basketNumberAsText,
                    maxLines = 1,
                    onValueChange = { t ->
                        onBasketNumberChanged(viewModel, focusRequester1, focusRequester2, focusRequester3, t)
                    },
                    label = { Text(stringResource(R.string.bask_nr)) },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.NumberPassword,
                        imeAction = ImeAction.Next
                    ),
                    keyboardActions = KeyboardActions(onNext = {
                        onBasketNumberDone(viewModel, focusRequester1, focusRequester2, focusRequester3, this)
                    }),
                    colors = cash.foreground.txtFieldColors(),
                )
                // Article number field, following the same pattern as the basket field; its Next
                // action goes to onDoneArticleNumber in the view model.
                OutlinedForeGroundTextField(
                    modifier = Modifier
                        .width(200.dp)
                        .focusRequester(focusRequester2)
                        .onFocusChanged { focusState ->
                            onArticleNumberFocusChanged(viewModel, keyboard, focusState)
                        },
                    value = state.value.articleNumberAsText,
                    maxLines = 1,
                    label = { Text(stringResource(R.string.article_nr)) },
                    onValueChange = { t ->
                        onArticleNumberChanged(viewModel, focusRequester1, focusRequester2, focusRequester3, t)
                    },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.NumberPassword,
                        imeAction = ImeAction.Next
                    ),
                    keyboardActions = KeyboardActions(onNext = {
                        onArticleNumberDone(viewModel, focusRequester1, focusRequester2, focusRequester3, this)
                    }),
                    colors = cash.foreground.txtFieldColors(),
                )
            }
            // Second portrait row, holding only the price field.
            Row(
                modifier = Modifier.fillMaxWidth(),
            )
            {
                // The price field ends the sequence with ImeAction.Done. Its edits pass only the
                // text, so typing here gives the view model no requesters, and any focus move from
                // this field comes through the Done action.
                OutlinedForeGroundTextField(
                    modifier = Modifier
                        .width(125.dp)
                        .focusRequester(focusRequester3)
                        .onFocusChanged { focusState ->
                            onPriceFocusChanged(viewModel, keyboard, focusState)
                        },
                    value = state.value.priceAsText,
                    maxLines = 1,
                    label = { Text(stringResource(R.string.price)) },
                    onValueChange = { t -> onPriceChanged(viewModel, t) },
                    keyboardOptions = KeyboardOptions(
                        keyboardType = KeyboardType.NumberPassword,
                        imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(onDone = {
                        onPriceDone(viewModel, focusRequester1, focusRequester2, focusRequester3, this)
                    }),
                    colors = cash.foreground.txtFieldColors()
                )
            }
        }
    } else {
        // The same three fields with the same widths, requesters and state values, wired to the
        // Second handlers.
        Row(
            modifier = Modifier.fillMaxWidth(),
        )
        {
            OutlinedForeGroundTextField(
                modifier = Modifier
                    .width(140.dp)
                    .focusRequester(focusRequester1)
                    .onFocusChanged { focusState ->
                        onBasketNumberFocusChangedSecond(viewModel, keyboard, focusState)
                    },
                value = state.value.basketNumberAsText,
                maxLines = 1,
                onValueChange = { t ->
                    onBasketNumberChangedSecond(viewModel, focusRequester1, focusRequester2, focusRequester3, t)
                },
                label = { Text(stringResource(R.string.bask_nr)) },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.NumberPassword,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(onNext = {
                    onBasketNumberDoneSecond(viewModel, focusRequester1, focusRequester2, focusRequester3, this)
                }),
                colors = cash.foreground.txtFieldColors(),
            )
            OutlinedForeGroundTextField(
                modifier = Modifier
                    .width(200.dp)
                    .focusRequester(focusRequester2)
                    .onFocusChanged { focusState ->
                        onArticleNumberFocusChangedSecond(viewModel, keyboard, focusState)
                    },
                value = state.value.articleNumberAsText,
                maxLines = 1,
                label = { Text(stringResource(R.string.article_nr)) },
                onValueChange = { t ->
                    onArticleNumberChangedSecond(viewModel, focusRequester1, focusRequester2, focusRequester3, t)
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.NumberPassword,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(onNext = {
                    onArticleNumberDoneSecond(viewModel, focusRequester1, focusRequester2, focusRequester3, this)
                }),
                colors = cash.foreground.txtFieldColors(),
            )
            OutlinedForeGroundTextField(
                modifier = Modifier
                    .width(125.dp)
                    .focusRequester(focusRequester3)
                    .onFocusChanged { focusState ->
                        onPriceFocusChangedSecond(viewModel, keyboard, focusState)
                    },
                value = state.value.priceAsText,
                maxLines = 1,
                label = { Text(stringResource(R.string.price)) },
                onValueChange = { t -> onPriceChangedSecond(viewModel, t) },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.NumberPassword,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = {
                    onPriceDoneSecond(viewModel, focusRequester1, focusRequester2, focusRequester3, this)
                }),
                colors = cash.foreground.txtFieldColors()
            )
        }
    }
}

/**
 * Forwards each edit of the basket field together with all three requesters, leaving the view
 * model to decide on the stored value and on any focus move.
 */
private fun onBasketNumberChanged(
    viewModel: CashDeskViewModel,
    focusRequester1: FocusRequester,
    focusRequester2: FocusRequester,
    focusRequester3: FocusRequester,
    t: String
) {
    viewModel.setBasketNumber(
        t,
        arrayOf(focusRequester1, focusRequester2, focusRequester3)
    )
}

/**
 * Called from the basket field's Next action. Because the field's default Next behaviour is
 * replaced, any focus movement after Next depends entirely on onDoneBasketNumber.
 */
private fun onBasketNumberDone(
    viewModel: CashDeskViewModel,
    focusRequester1: FocusRequester,
    focusRequester2: FocusRequester,
    focusRequester3: FocusRequester,
    it: KeyboardActionScope
) {
    viewModel.onDoneBasketNumber(arrayOf(focusRequester1, focusRequester2, focusRequester3))
}

/**
 * Acts only when the field gains focus, asking the view model to show the software keyboard;
 * losing focus triggers nothing here.
 */
private fun onBasketNumberFocusChanged(
    viewModel: CashDeskViewModel,
    keyboard: SoftwareKeyboardController?,
    focusState: FocusState
) {
    if (focusState.isFocused) {
        viewModel.showSoftwareKeyboard(keyboard, true)
    }
}

/**
 * Same forwarding as for the basket number, but to setArticleNumber, with the requesters in
 * basket, article, price order.
 */
private fun onArticleNumberChanged(
    viewModel: CashDeskViewModel,
    focusRequester1: FocusRequester,
    focusRequester2: FocusRequester,
    focusRequester3: FocusRequester,
    t: String
) {
    viewModel.setArticleNumber(
        t,
        arrayOf(focusRequester1, focusRequester2, focusRequester3)
    )
}

/**
 * Called from the article field's Next action; as with the basket field, focus movement is left to
 * the view model.
 */
private fun onArticleNumberDone(
    viewModel: CashDeskViewModel,
    focusRequester1: FocusRequester,
    focusRequester2: FocusRequester,
    focusRequester3: FocusRequester,
    it: KeyboardActionScope
) {
    viewModel.onDoneArticleNumber(arrayOf(focusRequester1, focusRequester2, focusRequester3))
}

/**
 * Same rule as for the basket field: the keyboard is requested only when the field gains focus.
 */
private fun onArticleNumberFocusChanged(
    viewModel: CashDeskViewModel,
    keyboard: SoftwareKeyboardController?,
    focusState: FocusState
) {
    if (focusState.isFocused) {
        viewModel.showSoftwareKeyboard(keyboard, true)
    }
}

/**
 * Passes the raw price text on. Any conversion is up to setPrice, and the field then shows
 * whatever priceAsText holds.
 */
private fun onPriceChanged(
    viewModel: CashDeskViewModel,
    t: String
) {
    viewModel.setPrice(t)
}

/**
 * Called from the price field's Done action. The view model receives all three requesters, so
 * focus can be sent back to any field from there.
 */
private fun onPriceDone(
    viewModel: CashDeskViewModel,
    focusRequester1: FocusRequester,
    focusRequester2: FocusRequester,
    focusRequester3: FocusRequester,
    it: KeyboardActionScope
) {
    viewModel.onDonePrice(arrayOf(focusRequester1, focusRequester2, focusRequester3))
}

/**
 * Keyboard request only on gaining focus, as for the other two fields.
 */
private fun onPriceFocusChanged(
    viewModel: CashDeskViewModel,
    keyboard: SoftwareKeyboardController?,
    focusState: FocusState
) {
    if (focusState.isFocused) {
        viewModel.showSoftwareKeyboard(keyboard, true)
    }
}

/**
 * Landscape counterpart of onBasketNumberChanged with the same call; a change to one should be
 * mirrored in the other to keep both orientations behaving alike.
 */
private fun onBasketNumberChangedSecond(
    viewModel: CashDeskViewModel,
    focusRequester1: FocusRequester,
    focusRequester2: FocusRequester,
    focusRequester3: FocusRequester,
    t: String
) {
    viewModel.setBasketNumber(
        t,
        arrayOf(focusRequester1, focusRequester2, focusRequester3)
    )
}

/**
 * Landscape counterpart of onBasketNumberDone, calling onDoneBasketNumber with the same requester
 * order.
 */
private fun onBasketNumberDoneSecond(
    viewModel: CashDeskViewModel,
    focusRequester1: FocusRequester,
    focusRequester2: FocusRequester,
    focusRequester3: FocusRequester,
    it: KeyboardActionScope
) {
    viewModel.onDoneBasketNumber(arrayOf(focusRequester1, focusRequester2, focusRequester3))
}

/**
 * Landscape counterpart of onBasketNumberFocusChanged; it reacts only to gaining focus.
 */
private fun onBasketNumberFocusChangedSecond(
    viewModel: CashDeskViewModel,
    keyboard: SoftwareKeyboardController?,
    focusState: FocusState
) {
    if (focusState.isFocused) {
        viewModel.showSoftwareKeyboard(keyboard, true)
    }
}

/**
 * Landscape counterpart of onArticleNumberChanged, forwarding the text and all three requesters.
 */
private fun onArticleNumberChangedSecond(
    viewModel: CashDeskViewModel,
    focusRequester1: FocusRequester,
    focusRequester2: FocusRequester,
    focusRequester3: FocusRequester,
    t: String
) {
    viewModel.setArticleNumber(t, arrayOf(focusRequester1, focusRequester2, focusRequester3))
}

/**
 * Landscape counterpart of onArticleNumberDone, forwarding the requesters in the same order.
 */
private fun onArticleNumberDoneSecond(
    viewModel: CashDeskViewModel,
    focusRequester1: FocusRequester,
    focusRequester2: FocusRequester,
    focusRequester3: FocusRequester,
    it: KeyboardActionScope
) {
    viewModel.onDoneArticleNumber(arrayOf(focusRequester1, focusRequester2, focusRequester3))
}

/**
 * Landscape counterpart of onArticleNumberFocusChanged; it requests the keyboard only on focus
 * gain.
 */
private fun onArticleNumberFocusChangedSecond(
    viewModel: CashDeskViewModel,
    keyboard: SoftwareKeyboardController?,
    focusState: FocusState
) {
    if (focusState.isFocused) {
        viewModel.showSoftwareKeyboard(keyboard, true)
    }
}

/**
 * Landscape counterpart of onPriceChanged; like it, it passes only the text and no requesters.
 */
private fun onPriceChangedSecond(
    viewModel: CashDeskViewModel,
    t: String
) {
    viewModel.setPrice(t)
}

/**
 * Landscape counterpart of onPriceDone, calling onDonePrice with the same requester order.
 */
private fun onPriceDoneSecond(
    viewModel: CashDeskViewModel,
    focusRequester1: FocusRequester,
    focusRequester2: FocusRequester,
    focusRequester3: FocusRequester,
    it: KeyboardActionScope
) {
    viewModel.onDonePrice(arrayOf(focusRequester1, focusRequester2, focusRequester3))
}

/**
 * Landscape counterpart of onPriceFocusChanged; losing focus does nothing.
 */
private fun onPriceFocusChangedSecond(
    viewModel: CashDeskViewModel,
    keyboard: SoftwareKeyboardController?,
    focusState: FocusState
) {
    if (focusState.isFocused) {
        viewModel.showSoftwareKeyboard(keyboard, true)
    }
}
