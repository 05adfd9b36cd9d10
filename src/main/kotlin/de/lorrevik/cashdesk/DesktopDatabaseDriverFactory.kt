/*
 * Builds the SQLDelight SQLite driver, placing CashDesk.db in user.home/lorrevik and creating that
 * folder when absent, or using a CashDesk.db relative to the working directory if the home folder
 * does not exist.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver

import co.touchlab.kermit.Logger

import de.lorrevik.cashdesk.db.DatabaseDriverFactory

import java.io.File

class DesktopDatabaseDriverFactory : DatabaseDriverFactory {
    override fun create(): SqlDriver {
        var name = "jdbc:sqlite:CashDesk.db"
        val homePath = System.getProperty("user.home")
        val homeDir = File(homePath)
        if (homeDir.exists()) {
            val appData = File(homeDir, "lorrevik")
            if (!appData.exists()) appData.mkdir()
            name = ("jdbc:sqlite:" + File(appData, "CashDesk.db").absolutePath)
        }
        Logger.withTag("main").i { "use database $name" }
        // Passing CashDesk.Schema lets the driver create or migrate the tables for the opened
        // file.
        return JdbcSqliteDriver(name, schema = CashDesk.Schema)
    }
}
