/*
 * A single-method interface that supplies the SqlDriver the generated database code runs on.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.db.SqlDriver

interface DatabaseDriverFactory {
    fun create(): SqlDriver
}
