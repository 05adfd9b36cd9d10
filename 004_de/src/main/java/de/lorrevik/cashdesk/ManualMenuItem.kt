/*
 * Adds a menu item that opens the manual through the view model, passing it the URI handler of the
 * current composition.
 */
package de.lorrevik.cashdesk

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.vector.rememberVectorPainter
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.window.MenuScope

import cashdesk.composeapp.generated.resources.Res

import org.jetbrains.compose.resources.stringResource

@Composable
fun MenuScope.ManualMenuItem(viewModel: DesktopViewModel) {

    // A composition local can only be read during composition, so the handler is captured here for
    // the click lambda to use later.
    val localUriHandler = LocalUriHandler.current

    // Keyed on both values, so a changed handler or view model yields a fresh lambda.
    Item(
        stringResource(Res.string.manual),
        rememberVectorPainter(Icons.Filled.Search),
        onClick = remember(viewModel, localUriHandler) { { viewModel.showManual(localUriHandler) } }
    )

}
