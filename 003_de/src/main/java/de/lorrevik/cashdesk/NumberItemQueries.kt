/*
 * Reads, inserts and deletes NumberItem rows for one event through a SqlDriver, converting every
 * Int and Money field with the adapters from NumberItem.Adapter. The query returned by
 * findByEventId registers its listeners under the table name "NumberItem". Both insert and
 * deleteAllItemsForEvent call notifyQueries with that same name after executing, so listeners of
 * an open query are told after each write. The column order in the SELECT matches the cursor
 * indexes 0 to 7 that the mapper reads.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import de.lorrevik.cashdesk.data.Money

class NumberItemQueries(
  driver: SqlDriver,
  private val NumberItemAdapter: NumberItem.Adapter,
) : TransacterImpl(driver) {
  /**
   * Cursor columns follow the SELECT order, so index 0 is itemId and 7 is price. Every column
   * except size and color is read with !!, so a null there throws.
   */
  public fun <T : Any> findByEventId(
    eventId: Int,
    mapper: (
      itemId: Int,
      eventId: Int,
      basketNumber: Int,
      articleNumber: Int,
      text: String,
      size: String?,
      color: String?,
      price: Money,
    ) -> T,
  ): Query<T> = FindByEventIdQuery(eventId) { cursor ->
    mapper(
      NumberItemAdapter.itemIdAdapter.decode(cursor.getLong(0)!!),
      NumberItemAdapter.eventIdAdapter.decode(cursor.getLong(1)!!),
      NumberItemAdapter.basketNumberAdapter.decode(cursor.getLong(2)!!),
      NumberItemAdapter.articleNumberAdapter.decode(cursor.getLong(3)!!),
      cursor.getString(4)!!,
      cursor.getString(5),
      cursor.getString(6),
      NumberItemAdapter.priceAdapter.decode(cursor.getLong(7)!!)
    )
  }

  /**
   * Convenience form that maps each row straight into a NumberItem.
   */
  public fun findByEventId(eventId: Int): Query<NumberItem> = findByEventId(eventId) {
      itemId, eventId_, basketNumber, articleNumber, text, size, color, price -> NumberItem(itemId,
      eventId_, basketNumber, articleNumber, text, size, color, price)
  }

  /**
   * itemId is not among the inserted columns, so its value comes from the database.
   */
  public fun insert(
    eventId: Int,
    basketNumber: Int,
    articleNumber: Int,
    text: String,
    size: String?,
    color: String?,
    price: Money,
  ): QueryResult<Long> {
    val result = driver.execute(-1787755058, """
        |INSERT INTO NumberItem(eventId, basketNumber, articleNumber, text, size, color, price)
        |VALUES(?,?, ?,?,?,?,?)
        """.trimMargin(), 7) {
      // Bind indexes are zero-based and follow the column list, from 0 for eventId through 6 for
      // price.
      bindLong(0, NumberItemAdapter.eventIdAdapter.encode(eventId))
      bindLong(1, NumberItemAdapter.basketNumberAdapter.encode(basketNumber))
      bindLong(2, NumberItemAdapter.articleNumberAdapter.encode(articleNumber))
      bindString(3, text)
      // size and color may be null and are bound as given.
      bindString(4, size)
      bindString(5, color)
      bindLong(6, NumberItemAdapter.priceAdapter.encode(price))
    }
    // Uses the same identifier as the execute call above, and listeners under "NumberItem" are
    // notified only after the insert has run.
    notifyQueries(-1787755058) { emit ->
      emit("NumberItem")
    }
      return result
  }

  /**
   * Removes every row of the given event and leaves other events' rows in place.
   */
  public fun deleteAllItemsForEvent(eventId: Int): QueryResult<Long> {
    val result = driver.execute(-1485584400, """DELETE FROM NumberItem WHERE eventId=?""", 1) {
      bindLong(0, NumberItemAdapter.eventIdAdapter.encode(eventId))
    }
    notifyQueries(-1485584400) { emit ->
      emit("NumberItem")
    }
      return result
  }

  /**
   * Keeps the eventId so that every execution binds it again. Listeners are keyed on the table
   * name, not the event, so a write for any event notifies this query.
   */
  private inner class FindByEventIdQuery<out T : Any>(
    public val eventId: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("NumberItem", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("NumberItem", listener = listener)
    }

    /**
     * Runs on each execution of the query, binding the encoded eventId as parameter 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(326966928, """
    |SELECT NumberItem.itemId, NumberItem.eventId, NumberItem.basketNumber, NumberItem.articleNumber, NumberItem.text, NumberItem.size, NumberItem.color, NumberItem.price FROM NumberItem WHERE eventId=?
    """.trimMargin(), mapper, 1) {
      bindLong(0, NumberItemAdapter.eventIdAdapter.encode(eventId))
    }

    /**
     * Identifies the query by its file and label in its string form.
     */
    override fun toString(): String = "NumberItem.sq:findByEventId"
  }
}
