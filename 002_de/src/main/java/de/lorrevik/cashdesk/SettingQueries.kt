/*
 * Queries on the Setting table. getAll reads every row through a mapper, and insert writes or
 * replaces one row and notifies watchers of that table.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

public class SettingQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns are read by position: name and onoff are asserted non-null, while text may be null.
   */
  public fun <T : Any> getAll(mapper: (
    name: String,
    onoff: Boolean,
    text: String?,
  ) -> T): Query<T> = Query(743595230, arrayOf("Setting"), driver, "Setting.sq", "getAll",
      "SELECT * FROM Setting") { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getBoolean(1)!!,
      cursor.getString(2)
    )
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
  ) {
    // INSERT OR REPLACE lets saveSettings rewrite rows without deleting them first.
    driver.execute(809170220, """
        |INSERT OR REPLACE INTO Setting(name, onoff, text)
        |VALUES(?,?, ?)
        """.trimMargin(), 3) {
          bindString(0, name)
          bindBoolean(1, onoff)
          bindString(2, text)
        }
    // Queries watching the Setting table are told to re-run after the write.
    notifyQueries(809170220) { emit ->
      emit("Setting")
    }
  }
}
