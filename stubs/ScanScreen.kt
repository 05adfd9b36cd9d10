// Stand-in for the camera barcode-scanner view (a device) that the cash and inventory-out screens
// show while scanning. The desktop view model has no camera (hasCamera() is false), so scanning
// never starts there; this only offers to stop scanning.
package de.lorrevik.cashdesk.ui

import androidx.compose.runtime.Composable
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.stop_scanning
import de.lorrevik.cashdesk.model.CashDeskViewModel

@Composable
fun ScanScreen(viewModel: CashDeskViewModel) = ClickButton(viewModel, Res.string.stop_scanning, viewModel::stopScanning)
