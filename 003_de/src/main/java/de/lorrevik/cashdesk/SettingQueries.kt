/*
 * Gives SQL access to the Setting table through a driver. getAll builds a Query that passes each
 * row's name, onoff and text to a caller-supplied mapper. insert writes one row, replacing any row
 * it conflicts with, and then notifies listeners on "Setting" so that live getAll queries re-run.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

public class SettingQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The SELECT column order fixes cursor indexes 0 to 2. name and onoff must be non-null, while
   * text may be null.
   */
  public fun <T : Any> getAll(mapper: (
    name: String,
    onoff: Boolean,
    text: String?,
  ) -> T): Query<T> = Query(743595230, arrayOf("Setting"), driver, "Setting.sq",
      "getAll", "SELECT Setting.name, Setting.onoff, Setting.text FROM Setting") { cursor ->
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
  ): QueryResult<Long> {
    val result = driver.execute(809170220,
        """
    |INSERT OR REPLACE INTO Setting(name, onoff, text)
    |VALUES(?,?, ?)
    """.trimMargin(), 3) {
      bindString(0, name)
      bindBoolean(1, onoff)
      bindString(2, text)
    }
    // Without this notification, observers of getAll would keep stale results.
    notifyQueries(809170220) { emit ->
      emit("Setting")
    }
    return result
  }
}
