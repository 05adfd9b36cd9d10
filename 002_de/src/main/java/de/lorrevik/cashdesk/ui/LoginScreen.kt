/*
 * Renders the cash desk login form: three text inputs, a status message, a button to open the cash
 * point online and, when the view model allows files, a second button to open one from a file. The
 * fields show values from the LoginData passed in, while each edit is written to a matching view
 * model property instead. The available width picks one of two layouts, and both call the same
 * view model actions. A file picker sits outside the width check, shows or hides according to
 * login.filePickerVisible, and hands the chosen path to the view model for loading.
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

import com.darkrockstudios.libraries.mpfilepicker.FilePicker

import de.lorrevik.cashdesk.data.LoginData
import de.lorrevik.cashdesk.model.CashDeskViewModel

@Composable
fun LoginScreen(login: LoginData, viewModel: CashDeskViewModel) {
    // The message is read through state.value inside each layout, so the text shown reflects the
    // state value at the time of composition.
    val state = viewModel.state
    BoxWithConstraints(contentAlignment = Alignment.Center) {
        // The width check picks the layout: at 600.dp the fields stack in a centred column, while
        // at 1024.dp they sit side by side in one row.
        if (this.maxWidth < 800.dp) { // Narrow screen
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // In the narrow layout the message sits above the fields; the wide layout places
                // it below them.
                MessageText(viewModel, state.value.message, Modifier.padding(vertical = 8.dp))
                InputTextField(
                    viewModel,
                    "ident_code",
                    login.identCode,
                    { viewModel.identCode = it }
                )
                InputTextField(
                    viewModel,
                    "security_code",
                    login.securityCode,
                    {viewModel.securityCode = it }
                )
                InputTextField(
                    viewModel,
                    "cash_register_name",
                    login.cashRegisterName,
                    { viewModel.cashRegisterName = it }
                )
                Spacer(Modifier.height(10.dp))

                ClickButton(viewModel, "open_cashpoint_online", viewModel::onLogin, Modifier, Icons.Default.Done)

                // Both file controls appear only when useFiles() returns true; otherwise the
                // online button is the only way to open the cash point.
                if (viewModel.useFiles()) {
                    Text(viewModel.string("open_cashpoint_or"))
                    ClickButton(
                        viewModel,
                        "open_cashpoint_file",
                        { viewModel.showLoginFilePicker(true) },
                        Modifier.padding(8.dp),
                        Icons.Default.DateRange
                    )
                }
            }

        } else { // Wide screen
            Column(
                modifier = Modifier.padding(8.dp),
                horizontalAlignment = Alignment.Start
            ) {
                Row(verticalAlignment = Alignment.Top) {
                    InputTextField(
                        viewModel,
                        "ident_code",
                        login.identCode,
                        { viewModel.identCode = it }
                    )
                    InputTextField(
                        viewModel,
                        "security_code",
                        login.securityCode,
                        {viewModel.securityCode = it }
                    )
                    InputTextField(
                        viewModel,
                        "cash_register_name",
                        login.cashRegisterName,
                        { viewModel.cashRegisterName = it }
                    )
                }
                MessageText(viewModel, state.value.message, Modifier.padding(8.dp))

                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The weighted spacer takes up all free width, pushing the buttons to the
                    // right end of the row.
                    Spacer(Modifier.weight(1f))
                    ClickButton(viewModel, "open_cashpoint_online", viewModel::onLogin, Modifier.padding(8.dp), Icons.Default.Done)

                    if (viewModel.useFiles()) {
                        Text(viewModel.string("open_cashpoint_or"))
                        ClickButton(
                            viewModel,
                            "open_cashpoint_file",
                            { viewModel.showLoginFilePicker(true) },
                            Modifier.padding(8.dp),
                            Icons.Default.DateRange
                        )
                    }
                }
            }
        }

    }

    // A null result from the picker is replaced with an empty string, so loadFile always receives
    // a non-null String; files are filtered by the "ubd.json" extension.
    FilePicker(
        login.filePickerVisible,
        fileExtension = "ubd.json",
        onFileSelected = {
            viewModel.loadFile(it ?: "")
        }
    )
}
