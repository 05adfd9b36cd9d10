/*
 * Builds the desktop application's composable content and does all start-up work inside it before
 * anything is shown. It makes sure a lorrevik folder exists under the user's home and loads
 * java.util.logging settings from the first logging.properties resource that resolves. It then
 * attaches KermitLogWriter to Kermit, opens the database driver and sends System.err through the
 * "main" logger. DesktopApp finally receives the driver, which may be null, and a remembered exit
 * callback.
 */
package de.lorrevik.cashdesk

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.window.ApplicationScope
import app.cash.sqldelight.db.SqlDriver
import co.touchlab.kermit.Logger
import de.lorrevik.cashdesk.ui.theme.LorreVikCashDeskTheme
import java.io.File
import java.io.InputStream
import java.io.PrintStream
import java.util.logging.LogManager

object CashDeskApp {
    val appContent: @Composable ApplicationScope.() -> Unit = {
        var lp: InputStream? = null
        try {
            // make sure the app data directory exists in the user's home
            val home = System.getProperty("user.home")

            // Nothing is created when the home directory is missing, and mkdir makes only this
            // single folder, not any parents.
            val homeDir = File(home)
            if (homeDir.exists()){
                val lorrevikDir = File(homeDir, "lorrevik")
                if (!lorrevikDir.exists()){
                    lorrevikDir.mkdir()
                }
            }
            // look up the logging configuration in several resource locations
            lp = CashDeskApp::class.java.getResourceAsStream("logging.properties")
            // A bare name resolves relative to this app's package (not the scope's library
            // class); the first stream found wins.
            if (lp == null) {
                lp = CashDeskApp::class.java.getResourceAsStream("/logging.properties")
            }
            if (lp == null) {
                lp = CashDeskApp::class.java.getResourceAsStream("resources/logging.properties")
            }
            if (lp == null) {
                lp = CashDeskApp::class.java.getResourceAsStream("/resources/logging.properties")
            }
            if (lp != null) {
                // Replaces the current logging configuration with the file's properties; when no
                // resource resolves, the default configuration stays in place.
                LogManager.getLogManager().readConfiguration(lp)
            }
            // This call is inside the try, so if readConfiguration throws, the writer is never
            // added and the exception propagates after the finally block closes the stream.
            Logger.addLogWriter(KermitLogWriter())
        } finally {
            // Closes the stream even if readConfiguration throws.
            lp?.close()
        }

        var dbDriver: SqlDriver? = null

        val logger = Logger.withTag("main")
        logger.i { "init application" }
        try {
            // On failure dbDriver stays null and DesktopApp still starts with it.
            dbDriver = DesktopDatabaseDriverFactory().create()
        } catch (t: Throwable) {
            // The throwable is logged under the same "init application" message as the start entry
            // above.
            logger.e(t) { "init application" }
        }
        // From here on, writes to System.err go through ConsoleLogger into the "main" logger.
        System.setErr(PrintStream(ConsoleLogger(logger)))

        LorreVikCashDeskTheme {
            // remember(this) keeps one exitApplication reference across recompositions.
            DesktopApp(dbDriver, remember(this) { this::exitApplication })
        }
    }
}
