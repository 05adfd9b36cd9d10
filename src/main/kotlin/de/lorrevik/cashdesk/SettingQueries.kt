/*
 * Reads and writes the Setting table through an SqlDriver. getAll builds a Query that maps each
 * row, and insert writes with INSERT OR REPLACE and then notifies listeners of the Setting table.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

public class SettingQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  public fun <T : Any> getAll(mapper: (name: String, onoff: Boolean, text: String?) -> T): Query<T> {
    // Columns are read by position in SELECT order; name and onoff are non-null asserted, so a
    // null in either throws, while text may be null.
    return Query(743595230, arrayOf("Setting"), driver, "Setting.sq", "getAll", "SELECT Setting.name, Setting.onoff, Setting.text FROM Setting") { cursor ->
      mapper(
        cursor.getString(0)!!,
        cursor.getBoolean(1)!!,
        cursor.getString(2)
      )
    }
  }

  public fun getAll(): Query<Setting> = getAll { name, onoff, text ->
    Setting(
      name,
      onoff,
      text
    )
  }

  public fun insert(
    name: String,
    onoff: Boolean,
    text: String?,
  ): QueryResult<Long> {
    val result: QueryResult<Long> = driver.execute(809170220, """
    |INSERT OR REPLACE INTO Setting(name, onoff, text)
    |VALUES(?,?, ?)
    """.trimMargin(), 3) {
      bindString(0, name)
      bindBoolean(1, onoff)
      bindString(2, text)
    }
    // Runs after the write so any Query listening on the Setting table, such as getAll, is told to
    // re-run and see the change.
    notifyQueries(809170220) { emit ->
      emit("Setting")
    }
    return result
  }
}
