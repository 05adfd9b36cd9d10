/*
 * Builds the window content of the desktop app. It makes sure an app folder exists under the home
 * directory, loads the logging configuration and installs the Kermit writer, creates the database
 * driver, routes System.err into the logger, and then shows DesktopApp inside the theme. These
 * steps run in this order inside appContent, so logging is ready before the first log call.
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

/*
* Lädt die java.util.logging-Konfiguration und registriert den Kermit-Writer.
*/
private fun ApplicationScope.loadPlatformLogger() {
    var lp: InputStream? = null
    try {
        // Lookup order is relative to the app's package (not the scope's library class), then
        // classpath root, then a resources folder in both forms. The first stream found wins. If
        // none is found, the default logging settings remain.
        lp = CashDeskApp::class.java.getResourceAsStream("logging.properties")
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
            LogManager.getLogManager().readConfiguration(lp)
        }
        // The Kermit writer is the only one, also when no configuration was found: Kermit's default
        // writer prints errors to System.err, which ConsoleLogger below feeds back into Kermit.
        Logger.setLogWriters(KermitLogWriter())
    } finally {
        // Also closes the stream when readConfiguration throws.
        lp?.close()
    }
}

/**
 * Runs first in appContent. The test finds the database at lorrevik/CashDesk.db under the home
 * directory, which is the folder this creates.
 */
private fun initLocalData() {
    val homePath = System.getProperty("user.home")
    val homeDir = File(homePath)
    // No app folder is created when the home directory is missing. mkdir creates only the last
    // path element.
    if(homeDir.exists()) {
        val appData = File(homeDir, "lorrevik")
        if(!appData.exists()) {
            appData.mkdir()
        }
    }
}


internal object CashDeskApp {
    /**
     * Composed by the application with its ApplicationScope as receiver, so loadPlatformLogger and
     * exitApplication are reached through that scope.
     */
    val appContent: @Composable ApplicationScope.() -> Unit = {
        initLocalData()
        loadPlatformLogger()


        var dbDriver: SqlDriver? = null
        val logger = Logger.withTag("main")
        logger.i { "init application" }
        try {
            // If creation fails, dbDriver stays null and DesktopApp receives null.
            dbDriver = DesktopDatabaseDriverFactory().create()
        } catch (e: Throwable) {
            // Logged through the Kermit writer installed above, before System.err is redirected.
            logger.e("init application", e)
        }

        System.setErr(PrintStream(ConsoleLogger(logger)));

        LorreVikCashDeskTheme {
            // Keyed on the scope, so the same exit lambda is kept across recompositions.
            val onExit = remember(this) { ({ exitApplication() }) }
            // DesktopApp gets onExit, which ends the whole application through exitApplication.
            DesktopApp(dbDriver, onExit)
        }
    }
}
