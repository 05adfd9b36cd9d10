/*
 * Reads, inserts and deletes NumberItem rows through a SqlDriver, converting Int, Money and
 * LocalDateTime values to and from stored Long columns with the adapters in NumberItemAdapter.
 * Reads return lazy Query objects. Each query reads cursor columns 0 to 10, decodes them and
 * passes them to a caller-supplied mapper, and the plain overloads use that mapper to build
 * NumberItem. Query objects register listeners on the table name "NumberItem". insert and
 * deleteAllItemsForEvent call notifyQueries with that same name after their statement runs, so
 * active queries learn that their rows may have changed.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

import de.lorrevik.cashdesk.data.Money

import kotlinx.datetime.LocalDateTime

/**
 * TransacterImpl supplies notifyQueries and transaction support. The adapter must encode and
 * decode symmetrically, because every bound value goes through encode and every read value goes
 * through decode.
 */
public class NumberItemQueries(
    driver: SqlDriver,
    private val NumberItemAdapter: NumberItem.Adapter,
) : TransacterImpl(driver) {
    /**
     * Cursor indexes must match the column order of the SELECT in FindByEventIdQuery.execute.
     * Columns read with !! throw a NullPointerException if the database returns NULL for them.
     * Columns 8 and 9 skip decoding when they are NULL and pass null to the mapper.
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
        soldPrice: Money?,
        soldTime: LocalDateTime?,
        soldIdent: String?,
    ) -> T): Query<T> = FindByEventIdQuery(eventId) { cursor ->
        mapper(
            NumberItemAdapter.itemIdAdapter.decode(cursor.getLong(0)!!),
            NumberItemAdapter.eventIdAdapter.decode(cursor.getLong(1)!!),
            NumberItemAdapter.basketNumberAdapter.decode(cursor.getLong(2)!!),
            NumberItemAdapter.articleNumberAdapter.decode(cursor.getLong(3)!!),
            cursor.getString(4)!!,
            cursor.getString(5),
            cursor.getString(6),
            NumberItemAdapter.priceAdapter.decode(cursor.getLong(7)!!),
            cursor.getLong(8)?.let { NumberItemAdapter.soldPriceAdapter.decode(it) },
            cursor.getLong(9)?.let { NumberItemAdapter.soldTimeAdapter.decode(it) },
            cursor.getString(10)
        )
    }

    /**
     * The lambda parameter is named eventId_ so it does not shadow the method's eventId parameter.
     */
    public fun findByEventId(eventId: Int): Query<NumberItem> = findByEventId(eventId) { itemId, eventId_, basketNumber, articleNumber, text, size, color, price, soldPrice, soldTime, soldIdent ->
      NumberItem(
        itemId,
        eventId_,
        basketNumber,
        articleNumber,
        text,
        size,
        color,
        price,
        soldPrice,
        soldTime,
        soldIdent
      )
    }

    /**
     * This uses the same column layout and decoding as findByEventId, so the two mappers must
     * change together if the SELECT columns change.
     */
    public fun <T : Any> search(
        eventId: Int,
        basketNumber: Int,
        mapper: (
            itemId: Int,
            eventId: Int,
            basketNumber: Int,
            articleNumber: Int,
            text: String,
            size: String?,
            color: String?,
            price: Money,
            soldPrice: Money?,
            soldTime: LocalDateTime?,
            soldIdent: String?,
        ) ->
        T,
    ): Query<T> = SearchQuery(eventId, basketNumber) { cursor ->
        mapper(
            NumberItemAdapter.itemIdAdapter.decode(cursor.getLong(0)!!),
            NumberItemAdapter.eventIdAdapter.decode(cursor.getLong(1)!!),
            NumberItemAdapter.basketNumberAdapter.decode(cursor.getLong(2)!!),
            NumberItemAdapter.articleNumberAdapter.decode(cursor.getLong(3)!!),
            cursor.getString(4)!!,
            cursor.getString(5),
            cursor.getString(6),
            NumberItemAdapter.priceAdapter.decode(cursor.getLong(7)!!),
            cursor.getLong(8)?.let { NumberItemAdapter.soldPriceAdapter.decode(it) },
            cursor.getLong(9)?.let { NumberItemAdapter.soldTimeAdapter.decode(it) },
            cursor.getString(10)
        )
    }

    /**
     * The trailing underscores keep the lambda parameters distinct from the method parameters of
     * the same names.
     */
    public fun search(eventId: Int, basketNumber: Int): Query<NumberItem> =
        search(eventId, basketNumber) { itemId, eventId_, basketNumber_, articleNumber, text, size, color, price, soldPrice, soldTime, soldIdent ->
      NumberItem(
        itemId,
        eventId_,
        basketNumber_,
        articleNumber,
        text,
        size,
        color,
        price,
        soldPrice,
        soldTime,
        soldIdent
      )
    }

    /**
     * itemId is not in the column list, so the database assigns it.
     */
    public fun insert(
        eventId: Int,
        basketNumber: Int,
        articleNumber: Int,
        text: String,
        size: String?,
        color: String?,
        price: Money,
        soldPrice: Money?,
        soldTime: LocalDateTime?,
        soldIdent: String?,
    ): QueryResult<Long> {
      // The statement has ten placeholders, matching the parameter count 10 and bind indexes 0 to
      // 9.
      return driver.execute(-1787755058, """
          |INSERT INTO NumberItem(eventId, basketNumber, articleNumber, text, size, color, price, soldPrice, soldTime, soldIdent)
          |VALUES(?,?, ?,?,?,?,?, ?, ?, ?)
          """.trimMargin(), 10) {
            bindLong(0, NumberItemAdapter.eventIdAdapter.encode(eventId))
            bindLong(1, NumberItemAdapter.basketNumberAdapter.encode(basketNumber))
            bindLong(2, NumberItemAdapter.articleNumberAdapter.encode(articleNumber))
            bindString(3, text)
            // size and color may be null, and a null is bound as SQL NULL.
            bindString(4, size)
            bindString(5, color)
            bindLong(6, NumberItemAdapter.priceAdapter.encode(price))
            // A null soldPrice or soldTime is stored as NULL. On reading, the ?.let in the mappers
            // turns it back into null instead of decoding it.
            bindLong(7, soldPrice?.let { NumberItemAdapter.soldPriceAdapter.encode(it) })
            bindLong(8, soldTime?.let { NumberItemAdapter.soldTimeAdapter.encode(it) })
            bindString(9, soldIdent)
          }.also {
          // This runs in also, after execute returns, so listeners registered under "NumberItem"
          // are told about the change only once the statement has run.
          notifyQueries(-1787755058) { emit ->
              emit("NumberItem")
          }
        }
    }

    /**
     * This removes every row of the given event, and it still notifies listeners when no row
     * matches.
     */
    public fun deleteAllItemsForEvent(eventId: Int): QueryResult<Long> {
      return driver.execute(-1485584400, """DELETE FROM NumberItem WHERE eventId=?""", 1) {
            bindLong(0, NumberItemAdapter.eventIdAdapter.encode(eventId))
          }.also {
          notifyQueries(-1485584400) { emit ->
              emit("NumberItem")
          }
        }
    }

    /**
     * The query keeps eventId and binds it on every execute, so a re-run after a notification
     * reads the current rows for the same event.
     */
    private inner class FindByEventIdQuery<out T : Any>(
        public val eventId: Int,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      /**
       * The listener is keyed only by table name, so a write for any event notifies this query.
       */
      public override fun addListener(listener: Listener) {
        driver.addListener("NumberItem", listener = listener)
      }

      public override fun removeListener(listener: Listener) {
        driver.removeListener("NumberItem", listener = listener)
      }

      public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(
            identifier = 326966928,
            sql = """
          |SELECT NumberItem.itemId, NumberItem.eventId, NumberItem.basketNumber, NumberItem.articleNumber, NumberItem.text, NumberItem.size, NumberItem.color, NumberItem.price, NumberItem.soldPrice, NumberItem.soldTime, NumberItem.soldIdent FROM NumberItem WHERE eventId=?
          """.trimMargin(),
            mapper = mapper,
            parameters = 1
          ) {
      // The eventId passes through the same adapter used by insert, so stored and searched values
      // compare equally.
      bindLong(0, NumberItemAdapter.eventIdAdapter.encode(eventId))
    }


      /**
       * This string only labels the query. It is not used in the SQL.
       */
      public override fun toString(): String = "NumberItem.sq:findByEventId"
    }

    /**
     * SearchQuery filters by both eventId and basketNumber. For example, search(3, 12) binds 3 at
     * index 0 and 12 at index 1, returning basket 12 of event 3.
     */
    private inner class SearchQuery<out T : Any>(
        public val eventId: Int,
        public val basketNumber: Int,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
      public override fun addListener(listener: Listener) {
        driver.addListener("NumberItem", listener = listener)
      }

      public override fun removeListener(listener: Listener) {
        driver.removeListener("NumberItem", listener = listener)
      }

      /**
       * ORDER BY articleNumber returns the basket's items in ascending article number.
       */
      public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
          driver.executeQuery(
            identifier = -1510299459,
            sql = """
          |SELECT NumberItem.itemId, NumberItem.eventId, NumberItem.basketNumber, NumberItem.articleNumber, NumberItem.text, NumberItem.size, NumberItem.color, NumberItem.price, NumberItem.soldPrice, NumberItem.soldTime, NumberItem.soldIdent FROM NumberItem WHERE eventId=?
          | AND basketNumber=?
          |ORDER BY articleNumber
          """.trimMargin(),
            mapper = mapper,
            parameters = 2
          ) {
      bindLong(0, NumberItemAdapter.eventIdAdapter.encode(eventId))
      // The index order must follow the placeholder order: eventId first, then basketNumber.
      bindLong(1, NumberItemAdapter.basketNumberAdapter.encode(basketNumber))
    }


      /**
       * As in FindByEventIdQuery, this only names the query.
       */
      public override fun toString(): String = "NumberItem.sq:search"
    }
}
