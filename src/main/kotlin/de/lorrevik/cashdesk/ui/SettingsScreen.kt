/*
 * Renders the cash desk settings page as a scrollable column of labelled switches. Each switch
 * reads one flag from the view model's current settings and writes back a copy with that flag
 * changed through storeSettings. Some entries only appear when the view model reports a camera, a
 * software keyboard, or no file system. The camera switch works differently: turning it on goes
 * through the permission manager, which reports back via grantedPermission, rather than storing
 * the flag directly.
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.settings
import cashdesk.composeapp.generated.resources.enable_scan
import cashdesk.composeapp.generated.resources.scan_beep
import cashdesk.composeapp.generated.resources.show_check_code
import cashdesk.composeapp.generated.resources.show_color_code
import cashdesk.composeapp.generated.resources.show_currency
import cashdesk.composeapp.generated.resources.allow_ec_payment
import cashdesk.composeapp.generated.resources.hide_last_customer
import cashdesk.composeapp.generated.resources.force_keyboard
import cashdesk.composeapp.generated.resources.use_journal_file
import cashdesk.composeapp.generated.resources.direct_upload_bookings
import cashdesk.composeapp.generated.resources.close_settings

import de.lorrevik.cashdesk.PermissionType
import de.lorrevik.cashdesk.createPermissionsManager
import de.lorrevik.cashdesk.model.CashDeskViewModel

import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Settings screen.
 */
@Composable
fun SettingsScreen(
    viewModel: CashDeskViewModel,
) {
    val state = viewModel.state
    // The manager is built with viewModel::grantedPermission as its callback, so the outcome of a
    // camera permission request reaches the view model there, not in this screen.
    val cameraPermissionManager  = createPermissionsManager(PermissionType.CAMERA, viewModel::grantedPermission)
    ScreenVerticalScrollable(viewModel) {
        Column(
        ) {
            MessageText(state.value.message, modifier = Modifier.padding(vertical = 8.dp))
            // The heading joins the localized settings label and the version info with a single
            // space.
            val version = stringResource(Res.string.settings) + " " + viewModel.getVersionInfo()
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(
                    text = version,
                    fontWeight = FontWeight.Bold,
                )
            }
            // This snapshot only feeds the checked values. The callbacks read state.value.settings
            // again when tapped, so each copy starts from the settings current at that moment
            // rather than from this composition.
            val settings = state.value.settings
            if (viewModel.hasCamera()) {
                SettingEntry(
                    textKey = Res.string.enable_scan,
                    checked = settings.enableCamera
                ) {
                    // Switching on stores nothing here and only asks for permission, leaving the
                    // enableCamera change to the permission callback. Switching off needs no
                    // permission and is stored immediately.
                    if (it) {
                        cameraPermissionManager.askPermission()
                    } else {
                        viewModel.storeSettings(state.value.settings.copy(enableCamera = false))
                    }
                }
            }
            SettingEntry(
                textKey = Res.string.scan_beep,
                checked = settings.scanBeep
            ) { viewModel.storeSettings(state.value.settings.copy(scanBeep = it)) }
            SettingEntry(
                textKey = Res.string.show_check_code,
                checked = settings.showCode
            ) { viewModel.storeSettings(state.value.settings.copy(showCode = it)) }
            SettingEntry(
                textKey = Res.string.show_color_code,
                checked = settings.showColor
            ) { viewModel.storeSettings(state.value.settings.copy(showColor = it)) }
            SettingEntry(
                textKey = Res.string.show_currency,
                checked = settings.showCurrency
            ) { viewModel.storeSettings(state.value.settings.copy(showCurrency = it)) }
            SettingEntry(
                textKey = Res.string.allow_ec_payment,
                checked = settings.allowEC
            ) { viewModel.storeSettings(state.value.settings.copy(allowEC = it)) }
            SettingEntry(
                textKey = Res.string.hide_last_customer,
                checked = settings.hideLastCustomer
            ) { viewModel.storeSettings(state.value.settings.copy(hideLastCustomer = it)) }
            // The keyboard entry is offered only when the view model says a software keyboard is
            // in use.
            if (viewModel.useSoftwareKeyboard()) {
                SettingEntry(
                    textKey = Res.string.force_keyboard,
                    checked = settings.forceKeyboard
                ) { viewModel.storeSettings(state.value.settings.copy(forceKeyboard = it)) }
            }
            // The journal-file entry is shown only when the view model reports no file system use.
            if (!viewModel.useFileSystem()) {
                SettingEntry(
                    textKey = Res.string.use_journal_file,
                    checked = settings.useJournalFile
                ) { viewModel.storeSettings(state.value.settings.copy(useJournalFile = it)) }
            }
            SettingEntry(
                textKey = Res.string.direct_upload_bookings,
                checked = settings.directUpload
            ) { viewModel.storeSettings(state.value.settings.copy(directUpload = it)) }
            Column(
                modifier = Modifier.fillMaxWidth(),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The close button hands control back through viewModel::closeSettings.
                ClickButton(viewModel,
                    Res.string.close_settings,
                    viewModel::closeSettings,
                    icon = Icons.Filled.Done
                )
            }
        }
    }
}

/**
 * Draws one settings row: a switch, an optional icon and the label. The whole Row is toggleable
 * with the switch role, and a tap calls onCheck with the inverted value, for example checked =
 * false leads to onCheck(true). If onCheck is null, a tap does nothing and the shown value stays
 * as passed in. The caller must feed the new value back through checked for the switch to move.
 */
@Composable
fun SettingEntry(textKey: StringResource, image: ImageVector? = null, checked:Boolean, onCheck: ((Boolean)->Unit)?) {
    Row(
        modifier = Modifier.padding(6.dp)
            .toggleable(value = checked, role = Role.Switch) { onCheck?.invoke(!checked) },
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // With onCheckedChange set to null, the Switch only displays the state. Taps and
        // accessibility semantics are handled once by the row's toggleable, so no second handler
        // fires.
        Switch(
            checked = checked,
            onCheckedChange = null,
            modifier = Modifier.padding(8.dp)
        )
        // When an image is given, the label text also serves as its content description and
        // appears before the label.
        image?.let { Icon(it, stringResource(textKey), Modifier.padding(8.dp)) }
        Text(
            text = stringResource(textKey),
            modifier = Modifier.padding(8.dp)
        )
    }
}
