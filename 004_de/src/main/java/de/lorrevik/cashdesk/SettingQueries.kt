/*
 * Reads every Setting row and writes one row at a time through a SQLDelight driver; getAll's Query
 * watches the Setting table, so insert's notification makes it re-run.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver

public class SettingQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  public fun <T : Any> getAll(mapper: (
    name: String,
    onoff: Boolean,
    text: String?,
  ) -> T): Query<T> = Query(743595230, arrayOf("Setting"), driver, "Setting.sq", "getAll",
      """SELECT * FROM Setting""") { cursor ->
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
    // INSERT OR REPLACE deletes any existing row that conflicts on a uniqueness constraint and
    // stores the new values instead of failing.
    driver.execute(809170220,
        """INSERT OR REPLACE INTO Setting(name, onoff, text)
        |VALUES(?,?, ?)""".trimMargin(), 3) {
          bindString(0, name)
          bindBoolean(1, onoff)
          bindString(2, text)
        }
    notifyQueries(809170220, { emit -> emit("Setting") })
  }
}
