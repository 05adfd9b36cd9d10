/*
 * Builds a JDBC SQLite driver for the desktop and passes CashDesk.Schema so the driver can create
 * or migrate the tables. It logs which file it chose.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import java.io.File
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class DesktopDatabaseDriverFactory : DatabaseDriverFactory {
    val logger: Logger = LoggerFactory.getLogger(javaClass)
    override fun create(): SqlDriver {
        // This relative name is the fallback: without a readable home directory, the file lands in
        // the working directory.
        var name = "jdbc:sqlite:CashDesk.db"
        val prop = System.getProperty("user.home")
        File(prop).takeIf(File::exists)?.also {
            val dir = File(it,"lorrevik")
            // Only the lorrevik folder is created here, because the home directory was already
            // checked to exist.
            if (!dir.exists()) {
                dir.mkdir()
            }
            // With a home directory, the database is at ~/lorrevik/CashDesk.db.
            File(dir,"CashDesk.db").also { file->
                name = "jdbc:sqlite:${file.absolutePath}"
            }
        }
        logger.info("use database $name")
        return JdbcSqliteDriver(name,schema=CashDesk.Schema)
    }
}
