/*
 * Renders the settings page as a scrollable column: a status message, the version line, a set of
 * switch rows tied to fields of the view model's settings, and a button back home. Each switch
 * stores a copy of the current settings with one field changed through storeSettings. Turning the
 * camera on is the exception: it asks for camera permission instead of storing anything itself.
 * SettingEntry draws one row and turns a click anywhere on it into the flipped value.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material.Icon
import androidx.compose.material.Switch
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Done
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import de.lorrevik.cashdesk.PermissionType
import de.lorrevik.cashdesk.createPermissionsManager
import de.lorrevik.cashdesk.model.CashDeskViewModel

@Composable
fun SettingsScreen(viewModel: CashDeskViewModel) {
    val state by viewModel.state
    // The permission result goes to viewModel::grantedPermission, so this screen never sets
    // enableCamera to true itself.
    val cameraPermissionManager = createPermissionsManager(PermissionType.CAMERA, viewModel::grantedPermission)

    ScreenVerticalScrollable(viewModel) {
        Column(
            modifier = Modifier,
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            MessageText(viewModel, state.message, Modifier.padding(vertical = 8.dp))
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Text(text = viewModel.versionInfo, fontWeight = FontWeight.Bold)
            }
            val settings = state.settings
            // The scan switch is shown only when hasCamera() returns true; otherwise enableCamera
            // cannot be changed from this screen.
            if (viewModel.hasCamera()) {
                SettingEntry(viewModel, "enable_scan", checked = settings.enableCamera, onCheck = {
                    check ->
                    if (check) {
                        cameraPermissionManager.askPermission()
                    } else {
                        // Because state is a delegated property, reading state.settings inside the
                        // lambda gets the settings current at click time, not the settings value
                        // captured when the screen was composed.
                        viewModel.storeSettings(state.settings.copy(enableCamera = false))
                    }
                })
            }
            SettingEntry(viewModel, "scan_beep", checked = settings.scanBeep, onCheck = {
                viewModel.storeSettings(state.settings.copy(scanBeep = it))
            })
            SettingEntry(viewModel, "show_check_code", checked = settings.showCode, onCheck = {
                viewModel.storeSettings(state.settings.copy(showCode = it))
            })
            SettingEntry(viewModel, "show_currency", checked = settings.showCurrency, onCheck = {
                viewModel.storeSettings(state.settings.copy(showCurrency = it))
            })
            // This and the next two rows follow the same copy-one-field pattern as the rows above,
            // just written on one line.
            SettingEntry(viewModel, "allow_ec_payment", checked = settings.allowEC, onCheck = { viewModel.storeSettings(state.settings.copy(allowEC = it)) })
            SettingEntry(viewModel, "hide_last_customer", checked = settings.hideLastCustomer, onCheck = { viewModel.storeSettings(state.settings.copy(hideLastCustomer = it)) })
            SettingEntry(viewModel, "direct_upload_bookings", checked = settings.directUpload, onCheck = { viewModel.storeSettings(state.settings.copy(directUpload = it)) })
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Closing only navigates home; each change was already stored when its switch was
                // clicked.
                ClickButton(viewModel, "close_settings", viewModel::navigateHome, image = Icons.Default.Done)
            }
        }
    }
}

@Composable
fun SettingEntry(viewModel: CashDeskViewModel, textKey: String, image: ImageVector? = null, checked: Boolean, onCheck: ((Boolean) -> Unit)?) {
    Row(
        modifier = Modifier
            .padding(8.dp)
            .toggleable(value = checked, role = Role.Switch, onValueChange = { onCheck?.invoke(!checked) }),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With onCheckedChange null the switch only displays the state, and clicks are handled by
        // the row's toggleable.
        Switch(
            checked = checked,
            onCheckedChange = null,
            modifier =
                Modifier
                    .padding(8.dp),
        )
        // The icon is optional and reuses the label text as its content description.
        image?.let { Icon(it, viewModel.string(textKey), modifier = Modifier.padding(8.dp)) }
        Text(viewModel.string(textKey), modifier = Modifier.padding(8.dp))
    }
}
