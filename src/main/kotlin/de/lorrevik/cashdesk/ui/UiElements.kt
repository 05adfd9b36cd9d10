/*
 * Shared Compose building blocks for the cash desk screens: menu entries, message text, radio
 * rows, buttons, text fields, a titled dialog frame and scroll containers. Every text field takes
 * its outline, label and cursor colors from getOutlinedTextColor, so a change there reaches all of
 * them. Labels and content descriptions are resolved from string resources during composition, so
 * callers pass resource keys rather than literal text. Callers own the displayed values and
 * receive changes through callbacks; the only state kept here is remembered lambdas and a scroll
 * state.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.MaterialTheme
import androidx.compose.material.OutlinedTextField
import androidx.compose.material.RadioButton
import androidx.compose.material.Text
import androidx.compose.material.TextFieldColors
import androidx.compose.material.TextFieldDefaults
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Done
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.close_dialog

import de.lorrevik.cashdesk.data.Message
import de.lorrevik.cashdesk.model.CashDeskViewModel

/**
 * Colors depend on MaterialTheme.colors.isLight. In a light theme the focused parts use a fixed
 * RGB accent and the unfocused parts dark gray. In a dark theme the focused parts are white and
 * the unfocused ones a near-white gray. It reads the theme, so it must be called from composition.
 */
@Composable
fun getOutlinedTextColor(): TextFieldColors {
    val color = if (MaterialTheme.colors.isLight) Color(0xa0, 0x46, 0x0a) else Color.White
    val grayColor = if (MaterialTheme.colors.isLight) Color.DarkGray else Color(0xFFEFEFEF)

    return TextFieldDefaults.outlinedTextFieldColors(
        cursorColor = color,
        focusedBorderColor = color,
        unfocusedBorderColor = grayColor,
        focusedLabelColor = color,
        unfocusedLabelColor = grayColor,
        placeholderColor = grayColor,
    )
}

/**
 * Dropdown entry with a vector icon. The resolved string is used both as the icon's content
 * description and as the visible label. The default onClick does nothing, so an entry can be shown
 * without an action.
 */
@Composable
fun TopMenuItem(textKey: StringResource, image: ImageVector, isEnabled: Boolean, onClick: () -> Unit = {}) =
    DropdownMenuItem(onClick = onClick, enabled = isEnabled) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(image, stringResource(textKey))
            Text(stringResource(textKey), modifier = Modifier.padding(start = 4.dp))
        }
    }

/**
 * Overload of the entry above that takes a Painter, such as one loaded with painterResource. The
 * layout is identical.
 */
@Composable
fun TopMenuItem(textKey: StringResource, icon: Painter, isEnabled: Boolean, onClick: () -> Unit = {}) =
    DropdownMenuItem(onClick = onClick, enabled = isEnabled) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(icon, stringResource(textKey))
            Text(stringResource(textKey), modifier = Modifier.padding(start = 4.dp))
        }
    }

/**
 * A null message still produces an empty Text, so the padded line keeps its place in the layout.
 * The error color is used only when typeError is true; a null message or false uses onBackground.
 */
@Composable
fun MessageText(message: Message?, modifier: Modifier = Modifier) {
    Text(
        message?.getMessage() ?: "",
        modifier = modifier.padding(8.dp),
        color = if (message?.typeError == true) MaterialTheme.colors.error else MaterialTheme.colors.onBackground,
        style = MaterialTheme.typography.body1
    )
}

/**
 * The whole row is the click target. The selectable modifier on the Row carries onClick and the
 * radio role. The RadioButton gets onClick = null, so it does not take taps itself. The caller's
 * modifier is applied to the radio button, not to the row.
 */
@Composable
fun RadioTextButton(
    viewModel: CashDeskViewModel,
    selected: Boolean,
    textKey: StringResource,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Row(
        modifier = Modifier
            .selectable(selected = selected, onClick = onClick, role = Role.RadioButton)
            .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(
            modifier = modifier.padding(8.dp), selected = selected,
            onClick = null
        )
        Text(stringResource(textKey), modifier = Modifier.padding(start = 4.dp))
    }
}

/**
 * The 8.dp padding is appended to the caller's modifier, so it sits outside the button surface.
 * Elevation is 10.dp at rest, 15.dp when pressed and 0.dp when disabled. Without an icon only the
 * text shows, still offset by its 4.dp start padding.
 */
@Composable
fun ClickButton(
    viewModel: CashDeskViewModel,
    textKey: StringResource,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: ImageVector? = null
) {
    val paddedModifier = modifier.padding(8.dp)

    val elev = ButtonDefaults.elevation(
        defaultElevation = 10.dp,
        pressedElevation = 15.dp,
        disabledElevation = 0.dp
    )
    Button(
        onClick = onClick,
        modifier = paddedModifier,
        elevation = elev
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            icon?.let { Icon(icon, stringResource(textKey)) }
            Text(
                stringResource(textKey),
                modifier = Modifier.padding(start = 4.dp),
                style = MaterialTheme.typography.button,
            )
        }
    }
}

/**
 * Same frame as ClickButton, but with a larger label in the h4 style. The icon is a drawable
 * resource tinted with onPrimary, so a single-color bitmap matches the button text in either
 * theme.
 */
@Composable
fun BigButton(
    viewModel: CashDeskViewModel,
    textKey: StringResource,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    icon: DrawableResource? = null
) {
    val paddedModifier = modifier.padding(8.dp)

    val elev = ButtonDefaults.elevation(
        defaultElevation = 10.dp,
        pressedElevation = 15.dp,
        disabledElevation = 0.dp
    )
    Button(
        onClick = onClick,
        modifier = paddedModifier,
        elevation = elev
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            icon?.let {
                Image(
                    painterResource(icon),
                    stringResource(textKey),
                    colorFilter = ColorFilter.tint(MaterialTheme.colors.onPrimary)
                )
            }
            Text(
                stringResource(textKey),
                modifier = Modifier.padding(start = 4.dp),
                style = MaterialTheme.typography.h4,
            )
        }
    }
}

/**
 * The default modifier already carries 4.dp padding. A caller that passes its own modifier
 * replaces it and loses that padding. The IME action is Next, so confirming moves focus to the
 * next focusable field and a form can be filled in order.
 */
@Composable
fun InputTextField(
    viewModel: CashDeskViewModel,
    textKey: StringResource,
    text: String,
    onChange: (String) -> Unit,
    readonly: Boolean = false,
    modifier: Modifier = Modifier.padding(4.dp)
) {
    val focusManager = LocalFocusManager.current
    val options = KeyboardOptions(
        keyboardType = KeyboardType.Text,
        imeAction = ImeAction.Next
    )
    // Keyed on the focus manager, so recompositions reuse the same handler until the focus manager
    // changes.
    val onNext = remember<KeyboardActionScope.() -> Unit>(focusManager) {
        {
            focusManager.moveFocus(FocusDirection.Next)
        }
    }

    val actions = KeyboardActions(
        onNext = onNext
    )

    OutlinedTextField(
        value = text, onValueChange = onChange,
        modifier = modifier,
        readOnly = readonly,
        textStyle = MaterialTheme.typography.body2,
        label = { Text(stringResource(textKey), fontSize = 14.sp) },
        keyboardOptions = options,
        keyboardActions = actions,
        singleLine = true,
        colors = getOutlinedTextColor()
    )
}

/**
 * The IME action is Done and its handling goes to onAction, so the caller decides what confirming
 * the value does. keyboardType defaults to Number, but a caller can pass another type, for example
 * Decimal. The 4.dp padding is always appended to the caller's modifier.
 */
@Composable
fun NumberTextField(
    viewModel: CashDeskViewModel,
    labelRes: StringResource,
    currentValue: String,
    onValueChanged: (String) -> Unit,
    onAction: KeyboardActionScope.() -> Unit,
    modifier: Modifier,
    keyboardType: KeyboardType = KeyboardType.Number
) {
    val options = KeyboardOptions.Default.copy(
        keyboardType = keyboardType,
        imeAction = ImeAction.Done
    )

    val actions = KeyboardActions(
        onDone = onAction
    )
    OutlinedTextField(
        value = currentValue,
        onValueChange = onValueChanged,
        modifier = modifier.padding(4.dp),
        textStyle = MaterialTheme.typography.body2,
        label = { Text(stringResource(labelRes), fontSize = 14.sp) },
        keyboardOptions = options,
        keyboardActions = actions,
        singleLine = true,
        colors = getOutlinedTextColor(),
    )
}

/**
 * Uses a Decimal keyboard for amounts that need a separator. Its padding is 8.dp, twice that of
 * NumberTextField. With readonly set to true, a computed price can be shown in the same field
 * style without being edited.
 */
@Composable
fun PriceTextField(
    viewModel: CashDeskViewModel,
    labelRes: StringResource,
    currentValue: String,
    onValueChanged: (String) -> Unit,
    onAction: KeyboardActionScope.() -> Unit,
    modifier: Modifier,
    readonly: Boolean = false
) {
    val options = KeyboardOptions(
        keyboardType = KeyboardType.Decimal,
        imeAction = ImeAction.Done
    )

    val actions = KeyboardActions(
        onDone = onAction
    )

    OutlinedTextField(
        value = currentValue,
        onValueChange = onValueChanged,
        modifier = modifier.padding(8.dp),
        readOnly = readonly,
        textStyle = MaterialTheme.typography.body2,
        label = { Text(stringResource(labelRes), fontSize = 14.sp) },
        keyboardOptions = options,
        keyboardActions = actions,
        singleLine = true,
        colors = getOutlinedTextColor()
    )
}

/**
 * Dialog frame with a title bar, a close icon and the caller's content in a padded column below.
 * BoxWithConstraints is used so the frame can read the height available to the dialog.
 */
@Composable
fun BaseDialog(
    titleRes: StringResource,
    onDismissRequest: () -> Unit,
    content: @Composable () -> Unit
) {
    Dialog(
        onDismissRequest = onDismissRequest,
    ) {
        BoxWithConstraints(
            modifier = Modifier
                .clip(RoundedCornerShape(12.dp))
                .background(MaterialTheme.colors.background),
            contentAlignment = Alignment.Center,
        ) {
            // For example, with maxHeight at 350.dp the content column gets 4.dp of padding at top
            // and bottom. From 400.dp up it gets 10.dp.
            val height = this.maxHeight

            // less vertical padding on short windows
            val verticalPadding = if (height < 400.dp) 4.dp else 10.dp
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // The close icon sits on top of the title inside a Box, aligned to TopEnd. A long
                // title therefore runs under the icon and does not push it aside.
                Box(modifier = Modifier.fillMaxWidth()) {
                    Text(
                        stringResource(titleRes),
                        modifier = Modifier.fillMaxWidth().background(color = MaterialTheme.colors.primary)
                            .padding(10.dp),
                        style = MaterialTheme.typography.h4,
                        color = MaterialTheme.colors.onPrimary,
                    )

                    // The click lambda is remembered per onDismissRequest, so the icon calls the
                    // same dismiss callback as a tap outside the dialog.
                    Icon(
                        Icons.Filled.Close,
                        stringResource(Res.string.close_dialog),
                        modifier = Modifier.padding(6.dp).align(Alignment.TopEnd)
                            .clickable(onClick = remember(onDismissRequest) { { onDismissRequest() } })
                    )
                }

                Column(
                    modifier = Modifier.padding(vertical = verticalPadding, horizontal = 10.dp),
                    horizontalAlignment = Alignment.Start
                ) {
                    content()
                }
            }
        }
    }
}
/**
 * Cancel sits on the left and OK on the right. The weighted Spacer takes all the width left in the
 * Row, which pushes the two buttons to its edges. Passing null for an image gives a text-only
 * button.
 */
@Composable
fun OkCancel(
    viewModel: CashDeskViewModel,
    cancelTextRes: StringResource,
    cancelImage: ImageVector? = Icons.Filled.Close,
    onCancel: () -> Unit,
    okTextRes: StringResource,
    okImage: ImageVector? = Icons.Filled.Done, onOk: () -> Unit
) {
    Row(
        modifier = Modifier.padding(horizontal = 10.dp),
        verticalAlignment = Alignment.Top,
    ) {
        ClickButton(viewModel, cancelTextRes, onCancel, icon = cancelImage)

        Spacer(Modifier.weight(1f))
        ClickButton(viewModel, okTextRes, onOk, icon = okImage)
    }
}
/**
 * The drawable is tinted with onBackground, so one bitmap stays visible in both light and dark
 * themes.
 */
@Composable
fun BitmapIconButton(
    modifier: Modifier,
    bitmapRes: DrawableResource,
    descKey: StringResource,
    onClick: () -> Unit
) {
    IconButton(
        onClick = onClick,
        modifier = modifier,
    ) {
        val color = MaterialTheme.colors.onBackground
        Image(
            painterResource(bitmapRes),
            stringResource(descKey),
            colorFilter = ColorFilter.tint(color)
        )
    }
}
/**
 * Passes the modifier, content padding and item builder straight to LazyColumn.
 */
@Composable
fun LazyColumnScrollable(modifier: Modifier, contentPadding: PaddingValues, content: LazyListScope.() -> Unit) =
    LazyColumn(modifier, contentPadding = contentPadding, content = content)

/**
 * A Column whose scroll position is kept in a remembered state across recompositions. Unlike the
 * lazy variant above, it composes all of its children at once.
 */
@Composable
fun ScreenVerticalScrollable(viewModel: CashDeskViewModel, content: @Composable ColumnScope.() -> Unit) =
    Column(Modifier.verticalScroll(rememberScrollState()), content = content)
