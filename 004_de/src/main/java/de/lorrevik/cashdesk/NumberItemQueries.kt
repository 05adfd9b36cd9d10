/*
 * Reads, adds and deletes NumberItem rows through a SQLDelight driver, converting between Kotlin
 * values and stored longs with the adapters in NumberItem.Adapter. findByEventId returns a lazy
 * Query that decodes each cursor row column by column. The write methods run a statement, then
 * notify all listeners on the NumberItem table, which is how live findByEventId queries learn to
 * re-run.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

import de.lorrevik.cashdesk.data.Money

public class NumberItemQueries(
  driver: SqlDriver,
  private val numberItemAdapter: NumberItem.Adapter,
) : TransacterImpl(driver) {
  /**
   * Columns are read by position from SELECT *, so indexes 0 to 7 must follow the table's column
   * order; a null in any column except size and color throws at the !! before the mapper runs.
   */
  public fun <T : Any> findByEventId(eventId: Int, mapper: (
    itemId: Int,
    eventId: Int,
    basketNumber: Int,
    articleNumber: Int,
    text: String,
    size: String?,
    color: String?,
    price: Money,
  ) -> T): Query<T> = FindByEventIdQuery(eventId) { cursor ->
    mapper(
      numberItemAdapter.itemIdAdapter.decode(cursor.getLong(0)!!),
      numberItemAdapter.eventIdAdapter.decode(cursor.getLong(1)!!),
      numberItemAdapter.basketNumberAdapter.decode(cursor.getLong(2)!!),
      numberItemAdapter.articleNumberAdapter.decode(cursor.getLong(3)!!),
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      numberItemAdapter.priceAdapter.decode(cursor.getLong(7)!!)
    )
  }

  public fun findByEventId(eventId: Int): Query<NumberItem> = findByEventId(eventId) { itemId,
      eventId_, basketNumber, articleNumber, text, size, color, price ->
    NumberItem(
      itemId,
      eventId_,
      basketNumber,
      articleNumber,
      text,
      size,
      color,
      price
    )
  }

  public fun insert(
    eventId: Int,
    basketNumber: Int,
    articleNumber: Int,
    text: String,
    size: String?,
    color: String?,
    price: Money,
  ) {
    // itemId is absent from the column list, so callers never choose it; size and color may be
    // bound as null.
    driver.execute(-1787755058,
        """INSERT INTO NumberItem(eventId, basketNumber, articleNumber, text, size, color, price)
        |VALUES(?,?, ?,?,?,?,?)""".trimMargin(), 7) {
          bindLong(0, numberItemAdapter.eventIdAdapter.encode(eventId))
          bindLong(1, numberItemAdapter.basketNumberAdapter.encode(basketNumber))
          bindLong(2, numberItemAdapter.articleNumberAdapter.encode(articleNumber))
          bindString(3, text)
          bindString(4, size)
          bindString(5, color)
          bindLong(6, numberItemAdapter.priceAdapter.encode(price))
        }
    // Notifying after the write makes every FindByEventIdQuery listening on NumberItem re-run,
    // whatever event it filters on.
    notifyQueries(-1787755058, { emit -> emit("NumberItem") })
  }

  public fun deleteAllItemsForEvent(eventId: Int) {
    // Removes every item of the event; matching no rows is not an error and still triggers the
    // notification below.
    driver.execute(-1485584400, """DELETE FROM NumberItem WHERE eventId=?""", 1) {
          bindLong(0, numberItemAdapter.eventIdAdapter.encode(eventId))
        }
    notifyQueries(-1485584400, { emit -> emit("NumberItem") })
  }

  private inner class FindByEventIdQuery<out T : Any>(
    public val eventId: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listeners are keyed by table name, not by eventId, so a change to any event's items notifies
     * this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("NumberItem", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("NumberItem", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(326966928,
        """SELECT * FROM NumberItem WHERE eventId=?""", mapper, 1) {
      bindLong(0, numberItemAdapter.eventIdAdapter.encode(eventId))
    }

    override fun toString(): String = "NumberItem.sq:findByEventId"
  }
}
