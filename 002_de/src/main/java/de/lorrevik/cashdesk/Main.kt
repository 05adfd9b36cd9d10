/*
 * Starts the desktop application. A view model is remembered per coroutine scope. While it is not
 * yet initialized, main ensures a lorrevik folder exists in the user's home, loads the
 * java.util.logging configuration from the classpath, and initializes the view model with a
 * desktop database driver. A failure in that last step is logged and does not stop the UI. The UI
 * is DesktopApp inside the app theme, given exitApplication to close the window.
 */
package de.lorrevik.cashdesk

import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.window.application
import de.lorrevik.cashdesk.model.CashDeskViewModel
import de.lorrevik.cashdesk.ui.theme.LorreVikCashDeskTheme
import java.io.File
import java.io.InputStream
import java.util.logging.LogManager
import org.slf4j.LoggerFactory

public fun main(): Unit {
  application {
    val coroutineScope = rememberCoroutineScope()
    val viewModel: CashDeskViewModel = remember(coroutineScope) { CashDeskViewModel() }
    // This runs on every recomposition, not only when the view model is first created.
    viewModel.setCoroutineScope(coroutineScope)
    // The setup below runs only while isInitialized returns false.
    if (!viewModel.isInitialized()) {
      var lp: InputStream? = null
      try {
        // make sure the application data directory exists in the user's home
        val home = System.getProperty("user.home")
        val hd = File(home)
        // The folder is created only if the home directory exists, and mkdir's result is not
        // checked.
        if (hd.exists()) {
          val lf = File(hd, "lorrevik")
          if (!lf.exists())
            lf.mkdir()

        }

        // look up the logging configuration at the usual classpath locations
        lp = javaClass.getResourceAsStream("logging.properties")
        if (lp == null)
          lp = javaClass.getResourceAsStream("/logging.properties")

        if (lp == null)
          lp = javaClass.getResourceAsStream("resources/logging.properties")

        if (lp == null)
          lp = javaClass.getResourceAsStream("/resources/logging.properties")

        // The configuration is read before any logger is fetched below, so those loggers pick it
        // up.
        LogManager.getLogManager().readConfiguration(lp)
      }
finally {
        if (lp != null)
          lp.close()

      }
      LoggerFactory.getLogger("de.lorrevik.cashdesk.Main").info("init application")
      // An error from driver creation or init is caught and logged, and the theme and DesktopApp
      // below are still composed.
      try {
        viewModel.init(DesktopDatabaseDriverFactory().create())
      }
catch (exc: Throwable) {
        LoggerFactory.getLogger(javaClass).error("init application", exc)
      }
    }
    LorreVikCashDeskTheme {
      DesktopApp(viewModel, ::exitApplication)
    }
  }
}
