/*
 * Hides how a SQLDelight SqlDriver is built, so callers only ask for one.
 */
package de.lorrevik.cashdesk.db

import app.cash.sqldelight.db.SqlDriver

interface DatabaseDriverFactory {
    fun create(): SqlDriver
}
