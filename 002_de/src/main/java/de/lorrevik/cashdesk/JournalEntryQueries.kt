/*
 * Wraps SQL access to the JournalEntry table. Each read method returns a Query whose inner class
 * binds the parameters and runs the SQL through the shared driver, and whose mapper turns the
 * twelve cursor columns into a caller-built value or a JournalEntry. eventId, num, itemNum, price,
 * salesPrice and bookTime pass through the adapters in JournalEntryAdapter, which encode them as
 * Long on write and decode them on read. Every write ends with notifyQueries emitting
 * "JournalEntry", and every read query registers its listeners under that same name, so any write
 * makes live read queries re-run.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import java.math.BigDecimal
import java.time.LocalDateTime

/**
 * The driver handed to TransacterImpl is the one every query and write in this class uses, and the
 * adapter set is applied to both binding and decoding.
 */
public class JournalEntryQueries(
  driver: SqlDriver,
  private val JournalEntryAdapter: JournalEntry.Adapter,
) : TransacterImpl(driver) {
  /**
   * Reads SQLite's last_insert_rowid(), the rowid of the latest insert on the current connection,
   * or 0 if there was none; call it right after insert on the same connection, for example inside
   * one transaction.
   */
  public fun lastInsertRowId(): ExecutableQuery<Long> = Query(-1_464_563_630, driver,
      "JournalEntry.sq", "lastInsertRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Maps each row by position, because the SQL is SELECT *: index 0 is journalId and 11 is
   * cancelId, in the table's own column order. Only price (5) and cancelId (11) may be NULL; a
   * NULL in any other column makes its !! throw NullPointerException during mapping.
   */
  public fun <T : Any> findByEventId(eventId: Int, mapper: (
    journalId: Long,
    eventId: Int,
    num: Int,
    itemNum: Int,
    description: String,
    price: BigDecimal?,
    salesPrice: BigDecimal,
    posIdent: String,
    bookTime: LocalDateTime,
    ec: Boolean,
    cancel: Boolean,
    cancelId: Long?,
  ) -> T): Query<T> = FindByEventIdQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      JournalEntryAdapter.eventIdAdapter.decode(cursor.getLong(1)!!),
      JournalEntryAdapter.numAdapter.decode(cursor.getLong(2)!!),
      JournalEntryAdapter.itemNumAdapter.decode(cursor.getLong(3)!!),
      cursor.getString(4)!!,
      cursor.getLong(5)?.let { JournalEntryAdapter.priceAdapter.decode(it) },
      JournalEntryAdapter.salesPriceAdapter.decode(cursor.getLong(6)!!),
      cursor.getString(7)!!,
      JournalEntryAdapter.bookTimeAdapter.decode(cursor.getLong(8)!!),
      cursor.getBoolean(9)!!,
      cursor.getBoolean(10)!!,
      cursor.getLong(11)
    )
  }

  /**
   * Builds a JournalEntry from each row; eventId_ carries the trailing underscore so it does not
   * shadow the eventId argument that selects the rows.
   */
  public fun findByEventId(eventId: Int): Query<JournalEntry> = findByEventId(eventId) { journalId,
      eventId_, num, itemNum, description, price, salesPrice, posIdent, bookTime, ec, cancel,
      cancelId ->
    JournalEntry(
      journalId,
      eventId_,
      num,
      itemNum,
      description,
      price,
      salesPrice,
      posIdent,
      bookTime,
      ec,
      cancel,
      cancelId
    )
  }

  /**
   * Reads the same twelve columns in the same order as findByEventId, so a change to the column
   * layout must be repeated in every mapper of this class.
   */
  public fun <T : Any> findByJournalId(journalId: Long, mapper: (
    journalId: Long,
    eventId: Int,
    num: Int,
    itemNum: Int,
    description: String,
    price: BigDecimal?,
    salesPrice: BigDecimal,
    posIdent: String,
    bookTime: LocalDateTime,
    ec: Boolean,
    cancel: Boolean,
    cancelId: Long?,
  ) -> T): Query<T> = FindByJournalIdQuery(journalId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      JournalEntryAdapter.eventIdAdapter.decode(cursor.getLong(1)!!),
      JournalEntryAdapter.numAdapter.decode(cursor.getLong(2)!!),
      JournalEntryAdapter.itemNumAdapter.decode(cursor.getLong(3)!!),
      cursor.getString(4)!!,
      cursor.getLong(5)?.let { JournalEntryAdapter.priceAdapter.decode(it) },
      JournalEntryAdapter.salesPriceAdapter.decode(cursor.getLong(6)!!),
      cursor.getString(7)!!,
      JournalEntryAdapter.bookTimeAdapter.decode(cursor.getLong(8)!!),
      cursor.getBoolean(9)!!,
      cursor.getBoolean(10)!!,
      cursor.getLong(11)
    )
  }

  /**
   * journalId_ keeps the row's value apart from the journalId argument used as the filter.
   */
  public fun findByJournalId(journalId: Long): Query<JournalEntry> = findByJournalId(journalId) {
      journalId_, eventId, num, itemNum, description, price, salesPrice, posIdent, bookTime, ec,
      cancel, cancelId ->
    JournalEntry(
      journalId_,
      eventId,
      num,
      itemNum,
      description,
      price,
      salesPrice,
      posIdent,
      bookTime,
      ec,
      cancel,
      cancelId
    )
  }

  /**
   * Yields at most one row for the given eventId, num and itemNum: the one that sorts first by
   * descending bookTime in FindLastQuery. An empty result means no entry matches all three values.
   */
  public fun <T : Any> findLast(
    eventId: Int,
    num: Int,
    itemNum: Int,
    mapper: (
      journalId: Long,
      eventId: Int,
      num: Int,
      itemNum: Int,
      description: String,
      price: BigDecimal?,
      salesPrice: BigDecimal,
      posIdent: String,
      bookTime: LocalDateTime,
      ec: Boolean,
      cancel: Boolean,
      cancelId: Long?,
    ) -> T,
  ): Query<T> = FindLastQuery(eventId, num, itemNum) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      JournalEntryAdapter.eventIdAdapter.decode(cursor.getLong(1)!!),
      JournalEntryAdapter.numAdapter.decode(cursor.getLong(2)!!),
      JournalEntryAdapter.itemNumAdapter.decode(cursor.getLong(3)!!),
      cursor.getString(4)!!,
      cursor.getLong(5)?.let { JournalEntryAdapter.priceAdapter.decode(it) },
      JournalEntryAdapter.salesPriceAdapter.decode(cursor.getLong(6)!!),
      cursor.getString(7)!!,
      JournalEntryAdapter.bookTimeAdapter.decode(cursor.getLong(8)!!),
      cursor.getBoolean(9)!!,
      cursor.getBoolean(10)!!,
      cursor.getLong(11)
    )
  }

  /**
   * JournalEntry form of findLast; num_ and itemNum_ keep the row's values apart from the filter
   * arguments.
   */
  public fun findLast(
    eventId: Int,
    num: Int,
    itemNum: Int,
  ): Query<JournalEntry> = findLast(eventId, num, itemNum) { journalId, eventId_, num_, itemNum_,
      description, price, salesPrice, posIdent, bookTime, ec, cancel, cancelId ->
    JournalEntry(
      journalId,
      eventId_,
      num_,
      itemNum_,
      description,
      price,
      salesPrice,
      posIdent,
      bookTime,
      ec,
      cancel,
      cancelId
    )
  }

  /**
   * A null text, basketNumber or articleNumber switches that filter off, while eventId always
   * applies. Rows come back newest bookTime first, capped at 10000.
   */
  public fun <T : Any> search(
    eventId: Int,
    text: String?,
    basketNumber: Int?,
    articleNumber: Int?,
    mapper: (
      journalId: Long,
      eventId: Int,
      num: Int,
      itemNum: Int,
      description: String,
      price: BigDecimal?,
      salesPrice: BigDecimal,
      posIdent: String,
      bookTime: LocalDateTime,
      ec: Boolean,
      cancel: Boolean,
      cancelId: Long?,
    ) -> T,
  ): Query<T> = SearchQuery(eventId, text, basketNumber, articleNumber) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      JournalEntryAdapter.eventIdAdapter.decode(cursor.getLong(1)!!),
      JournalEntryAdapter.numAdapter.decode(cursor.getLong(2)!!),
      JournalEntryAdapter.itemNumAdapter.decode(cursor.getLong(3)!!),
      cursor.getString(4)!!,
      cursor.getLong(5)?.let { JournalEntryAdapter.priceAdapter.decode(it) },
      JournalEntryAdapter.salesPriceAdapter.decode(cursor.getLong(6)!!),
      cursor.getString(7)!!,
      JournalEntryAdapter.bookTimeAdapter.decode(cursor.getLong(8)!!),
      cursor.getBoolean(9)!!,
      cursor.getBoolean(10)!!,
      cursor.getLong(11)
    )
  }

  public fun search(
    eventId: Int,
    text: String?,
    basketNumber: Int?,
    articleNumber: Int?,
  ): Query<JournalEntry> = search(eventId, text, basketNumber, articleNumber) { journalId, eventId_,
      num, itemNum, description, price, salesPrice, posIdent, bookTime, ec, cancel, cancelId ->
    JournalEntry(
      journalId,
      eventId_,
      num,
      itemNum,
      description,
      price,
      salesPrice,
      posIdent,
      bookTime,
      ec,
      cancel,
      cancelId
    )
  }

  /**
   * Returns the row count for the event rather than a boolean, so callers compare it with zero;
   * count(*) always yields exactly one row, even for an unknown eventId, which is why the mapper
   * can use !!.
   */
  public fun hasEntries(eventId: Int): Query<Long> = HasEntriesQuery(eventId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts the event's entries whose bookTime is strictly later than the given time; an entry
   * booked at exactly that time is not counted.
   */
  public fun hasEntriesAfter(eventId: Int, bookTime: LocalDateTime): Query<Long> =
      HasEntriesAfterQuery(eventId, bookTime) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Unlike insert, writes journalId and cancelId exactly as the given JournalEntry holds them, so
   * the caller chooses the key.
   */
  public fun insertObject(JournalEntry: JournalEntry) {
    driver.execute(-507_856_020,
        """
        |INSERT INTO JournalEntry (journalId, eventId, num, itemNum, description, price, salesPrice, posIdent, bookTime, ec, cancel, cancelId)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 12) {
          // Bind indexes are zero-based and follow the column list of the INSERT above; journalId
          // and cancelId are stored as plain Long without an adapter.
          bindLong(0, JournalEntry.journalId)
          bindLong(1, JournalEntryAdapter.eventIdAdapter.encode(JournalEntry.eventId))
          bindLong(2, JournalEntryAdapter.numAdapter.encode(JournalEntry.num))
          bindLong(3, JournalEntryAdapter.itemNumAdapter.encode(JournalEntry.itemNum))
          bindString(4, JournalEntry.description)
          // A null price is bound as SQL NULL; otherwise priceAdapter encodes it to a Long.
          bindLong(5, JournalEntry.price?.let { JournalEntryAdapter.priceAdapter.encode(it) })
          bindLong(6, JournalEntryAdapter.salesPriceAdapter.encode(JournalEntry.salesPrice))
          bindString(7, JournalEntry.posIdent)
          bindLong(8, JournalEntryAdapter.bookTimeAdapter.encode(JournalEntry.bookTime))
          bindBoolean(9, JournalEntry.ec)
          bindBoolean(10, JournalEntry.cancel)
          bindLong(11, JournalEntry.cancelId)
        }
    // Tells every query listening on "JournalEntry" to re-run, so results from findByEventId,
    // search and the count queries pick up the new row.
    notifyQueries(-507_856_020) { emit ->
      emit("JournalEntry")
    }
  }

  /**
   * Leaves journalId and cancelId out of the column list, so the table's defaults fill them; read
   * the new key with lastInsertRowId afterwards.
   */
  public fun insert(
    eventId: Int,
    num: Int,
    itemNum: Int,
    description: String,
    price: BigDecimal?,
    salesPrice: BigDecimal,
    posIdent: String,
    bookTime: LocalDateTime,
    ec: Boolean,
    cancel: Boolean,
  ) {
    // Ten placeholders matched by bind indexes 0 to 9 below; adding a column means changing the
    // count, the SQL and the bindings together.
    driver.execute(393_640_397,
        """
        |INSERT INTO JournalEntry (eventId, num, itemNum, description, price, salesPrice, posIdent, bookTime, ec, cancel)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 10) {
          bindLong(0, JournalEntryAdapter.eventIdAdapter.encode(eventId))
          bindLong(1, JournalEntryAdapter.numAdapter.encode(num))
          bindLong(2, JournalEntryAdapter.itemNumAdapter.encode(itemNum))
          bindString(3, description)
          bindLong(4, price?.let { JournalEntryAdapter.priceAdapter.encode(it) })
          bindLong(5, JournalEntryAdapter.salesPriceAdapter.encode(salesPrice))
          bindString(6, posIdent)
          bindLong(7, JournalEntryAdapter.bookTimeAdapter.encode(bookTime))
          bindBoolean(8, ec)
          bindBoolean(9, cancel)
        }
    notifyQueries(393_640_397) { emit ->
      emit("JournalEntry")
    }
  }

  /**
   * Sets the cancelId of the row with the given journalId, or clears it when cancelID is null. If
   * no row matches, nothing changes, yet listeners are still notified.
   */
  public fun setCancelId(cancelID: Long?, journalId: Long) {
    driver.execute(1_968_223_523, """
        |UPDATE JournalEntry
        |SET cancelId=?
        |WHERE journalId=?
        """.trimMargin(), 2) {
          // bindLong accepts null and then writes SQL NULL.
          bindLong(0, cancelID)
          bindLong(1, journalId)
        }
    notifyQueries(1_968_223_523) { emit ->
      emit("JournalEntry")
    }
  }

  /**
   * Holds the filter value; the driver runs the SQL only when execute is called, and a listener
   * added here hears of every write to JournalEntry, not only writes to this event.
   */
  private inner class FindByEventIdQuery<out T : Any>(
    public val eventId: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("JournalEntry", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("JournalEntry", listener = listener)
    }

    /**
     * eventId is encoded with the same adapter used on insert, so the comparison matches the
     * stored Long.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-766_771_791, """SELECT * FROM JournalEntry WHERE eventId=?""", mapper,
        1) {
      bindLong(0, JournalEntryAdapter.eventIdAdapter.encode(eventId))
    }

    /**
     * This label identifies the query when it is printed or logged.
     */
    override fun toString(): String = "JournalEntry.sq:findByEventId"
  }

  private inner class FindByJournalIdQuery<out T : Any>(
    public val journalId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("JournalEntry", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("JournalEntry", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-765_534_194, """SELECT * FROM JournalEntry WHERE journalId=?""", mapper,
        1) {
      // journalId is stored as a plain Long, so no adapter is applied before binding.
      bindLong(0, journalId)
    }

    override fun toString(): String = "JournalEntry.sq:findByJournalId"
  }

  private inner class FindLastQuery<out T : Any>(
    public val eventId: Int,
    public val num: Int,
    public val itemNum: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("JournalEntry", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("JournalEntry", listener = listener)
    }

    /**
     * Sorts by the encoded bookTime, so "last" follows time order only as far as bookTimeAdapter's
     * encoding preserves it; rows with equal bookTime come back in no defined order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-889_931_261, """
    |SELECT * FROM JournalEntry
    |WHERE eventId=? AND num=? AND itemNum=?
    |ORDER BY bookTime DESC LIMIT 1""".trimMargin(), mapper, 3) {
      bindLong(0, JournalEntryAdapter.eventIdAdapter.encode(eventId))
      bindLong(1, JournalEntryAdapter.numAdapter.encode(num))
      bindLong(2, JournalEntryAdapter.itemNumAdapter.encode(itemNum))
    }

    override fun toString(): String = "JournalEntry.sq:findLast"
  }

  /**
   * Binds each optional filter twice, once for its ? IS NULL guard and once for the comparison.
   * The SQL text changes with which numbers are null, so execute passes null instead of a fixed
   * statement identifier, and SQLDelight then does not cache the statement.
   */
  private inner class SearchQuery<out T : Any>(
    public val eventId: Int,
    public val text: String?,
    public val basketNumber: Int?,
    public val articleNumber: Int?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("JournalEntry", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("JournalEntry", listener = listener)
    }

    // A null filter value is compared with IS, so that a NULL binding still matches.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """
    |SELECT * FROM JournalEntry WHERE eventId=?
    | AND (? IS NULL OR description LIKE ?)
    | AND (? IS NULL OR num${ if (basketNumber == null) " IS " else "=" }?)
    | AND (? IS NULL OR itemNum${ if (articleNumber == null) " IS " else "=" }?)
    |ORDER BY bookTime DESC LIMIT 10000
    """.trimMargin(), mapper, 7) {
      // Encodes each optional number once and binds the result to both of its placeholders.
      // Example: basketNumber 5 with articleNumber null gives num=? bound to encoded 5 and itemNum
      // IS ? bound to NULL, whose guard ? IS NULL is true, so only the num filter narrows the
      // rows.
      val basketNumber_ = basketNumber?.let { JournalEntryAdapter.numAdapter.encode(it) }
      val articleNumber_ = articleNumber?.let { JournalEntryAdapter.itemNumAdapter.encode(it) }
      bindLong(0, JournalEntryAdapter.eventIdAdapter.encode(eventId))
      // The text reaches LIKE unchanged, so the caller supplies any % or _ wildcards; with text
      // null the guard at index 1 is true and the description filter is skipped.
      bindString(1, text)
      bindString(2, text)
      bindLong(3, basketNumber_)
      bindLong(4, basketNumber_)
      bindLong(5, articleNumber_)
      bindLong(6, articleNumber_)
    }

    override fun toString(): String = "JournalEntry.sq:search"
  }

  private inner class HasEntriesQuery<out T : Any>(
    public val eventId: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("JournalEntry", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("JournalEntry", listener = listener)
    }

    /**
     * With no matching rows the single result row holds 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(28_464_554, """SELECT count(*) FROM JournalEntry WHERE eventId=?""",
        mapper, 1) {
      bindLong(0, JournalEntryAdapter.eventIdAdapter.encode(eventId))
    }

    override fun toString(): String = "JournalEntry.sq:hasEntries"
  }

  private inner class HasEntriesAfterQuery<out T : Any>(
    public val eventId: Int,
    public val bookTime: LocalDateTime,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("JournalEntry", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("JournalEntry", listener = listener)
    }

    /**
     * Compares encoded Long values, so "after" means chronologically later only if
     * bookTimeAdapter's encoding keeps time order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_867_954_770,
        """SELECT count(*) FROM JournalEntry WHERE eventId=? AND bookTime>?""", mapper, 2) {
      bindLong(0, JournalEntryAdapter.eventIdAdapter.encode(eventId))
      bindLong(1, JournalEntryAdapter.bookTimeAdapter.encode(bookTime))
    }

    override fun toString(): String = "JournalEntry.sq:hasEntriesAfter"
  }
}
