/*
 * Builds the desktop SQLite driver over a database file in a lorrevik folder under the user's home
 * directory, and logs the chosen JDBC URL.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import co.touchlab.kermit.Logger
import de.lorrevik.cashdesk.db.DatabaseDriverFactory
import java.io.File

class DesktopDatabaseDriverFactory : DatabaseDriverFactory {
    override fun create(): SqlDriver {
        // This fallback is used only when the home directory does not exist, and it resolves
        // against the process working directory.
        var name = "jdbc:sqlite:CashDesk.db"
        val homePath = System.getProperty("user.home")
        val homeDir = File(homePath)
        if (homeDir.exists()) {
            val appData = File(homeDir, "lorrevik")
            if (!appData.exists()) {
                appData.mkdir()
            }
            name = "jdbc:sqlite:" + File(appData, "CashDesk.db").absolutePath
        }
        Logger.withTag("main").i { "use database $name" }
        return JdbcSqliteDriver(name, schema = CashDesk.Companion.schema)
    }
}
