/*
 * Holds two fixed composable lambdas for a top bar: one shows the app name as text, the other a
 * menu icon whose accessibility description comes from a string resource.
 */
package de.lorrevik.cashdesk.ui

import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Menu
import androidx.compose.runtime.Composable
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.app_name
import cashdesk.composeapp.generated.resources.main_menu
import org.jetbrains.compose.resources.stringResource

internal object `ComposableSingletons$TopBarKt` {
  /**
   * The string is looked up when the lambda runs during composition, not when the object is
   * initialised.
   */
  val `lambda$915062311`: @Composable () -> Unit = {
			Text(
        text = stringResource(Res.string.app_name),
      )
  }

  val `lambda$-1471258250`: @Composable () -> Unit = {
			Icon(
        imageVector = Icons.Filled.Menu,
        contentDescription = stringResource(Res.string.main_menu),
      )
  }
}
