/*
 * Renders the cash desk login form: three text fields for the ident code, security code and cash
 * register name, a status message, an online-open button and, when the view model allows it, a
 * button for opening a file. Each field shows a value from the passed LoginData and sends edits to
 * the matching view model setter. The online button calls viewModel.login, and a picked file's
 * path goes to viewModel.loadFile. The layout switches at 800 dp of available width between one
 * centred column and a wide form with the fields side by side.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.DateRange
import androidx.compose.material.icons.filled.Done
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.cash_register_name
import cashdesk.composeapp.generated.resources.ident_code
import cashdesk.composeapp.generated.resources.open_cashpoint_file
import cashdesk.composeapp.generated.resources.open_cashpoint_online
import cashdesk.composeapp.generated.resources.open_cashpoint_or
import cashdesk.composeapp.generated.resources.security_code
import de.lorrevik.cashdesk.data.LoginData
import de.lorrevik.cashdesk.model.CashDeskViewModel
import io.github.vinceglb.filekit.dialogs.compose.rememberFilePickerLauncher
import io.github.vinceglb.filekit.dialogs.FileKitDialogSettings
import io.github.vinceglb.filekit.dialogs.FileKitType
import io.github.vinceglb.filekit.path
import org.jetbrains.compose.resources.stringResource

@Composable
internal fun LoginScreen(login: LoginData, viewModel: CashDeskViewModel) {
    val state =viewModel.state
    // The launcher is created once, outside the width branch, so both layouts share one remembered
    // picker. It filters on the "ubd.json" extension, and when the callback gets no file it passes
    // a null path to loadFile.
    val launcher = rememberFilePickerLauncher(
        type = FileKitType.File(listOf("ubd.json")),
        dialogSettings = FileKitDialogSettings(title = stringResource(Res.string.open_cashpoint_file)),
    ) { file ->
        viewModel.loadFile(file?.path)
    }
    // BoxWithConstraints exposes maxWidth for the current window. For example, a 600 dp window
    // takes the stacked branch and a 1024 dp window takes the wide one.
    BoxWithConstraints(contentAlignment = Alignment.Center) {
        // Narrow windows stack all fields vertically
        if (maxWidth < 800.dp) {

            Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
                // In the stacked layout the status message sits above the inputs, while the wide
                // layout places it below the field row.
                MessageText(state.value.message, Modifier.padding(vertical = 8.dp))
                InputTextField(
                    viewModel, Res.string.ident_code,
                    login.identCode,
                    { viewModel.setIdentCode(it) })
                InputTextField(
                    viewModel, Res.string.security_code,
                    login.securityCode,
                    { viewModel.setSecurityCode(it) })
                InputTextField(viewModel, Res.string.cash_register_name,
                    login.cashRegisterName,
                    { viewModel.setCashRegisterName(it) })
                Spacer(Modifier.height(10.dp))
                ClickButton(
                    viewModel, Res.string.open_cashpoint_online,
                    viewModel::login,
                    icon = Icons.Filled.Done
                )
                // useFiles() is checked on every recomposition, so the "or" text and the file
                // button appear or vanish with its result.
                if (viewModel.useFiles()) {
                    Text(stringResource(Res.string.open_cashpoint_or))
                    ClickButton(
                        viewModel, Res.string.open_cashpoint_file,
                        { launcher.launch() },
                        Modifier.padding(8.dp),
                        icon = Icons.Filled.DateRange
                    )
                }
            }
        } else {
            Column(modifier = Modifier.padding(8.dp)) {
                Row {
                    InputTextField(
                        viewModel, Res.string.ident_code,
                        login.identCode,
                        { viewModel.setIdentCode(it) })
                    InputTextField(
                        viewModel, Res.string.security_code,
                        login.securityCode,
                        { viewModel.setSecurityCode(it) })
                    InputTextField(viewModel, Res.string.cash_register_name,
                        login.cashRegisterName,
                        { viewModel.setCashRegisterName(it) })
                }
                // The message is read through state.value here and in the stacked branch, so both
                // layouts show the same text.
                MessageText(state.value.message, Modifier.padding(8.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The weighted spacer takes up the free width, pushing the login and file
                    // buttons to the right end of the row.
                    Spacer(Modifier.weight(1f))
                    ClickButton(
                        viewModel, Res.string.open_cashpoint_online,
                        viewModel::login,
                        Modifier.padding(8.dp),
                        icon = Icons.Filled.Done
                    )
                    if (viewModel.useFiles()) {
                        Text(stringResource(Res.string.open_cashpoint_or))
                        ClickButton(
                            viewModel, Res.string.open_cashpoint_file,
                            { launcher.launch() },
                            Modifier.padding(8.dp),
                            icon = Icons.Filled.DateRange
                        )
                    }
                }
            }
        }
    }
}
