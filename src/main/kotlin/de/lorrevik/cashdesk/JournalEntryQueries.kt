/*
 * Reads and writes cash-desk journal rows in the JournalEntry SQLite table through a SqlDriver,
 * converting between Kotlin values and stored longs with the adapters in JournalEntry.Adapter.
 * Each read has a mapper form, which decodes the 13 cursor columns in select order and hands them
 * to a caller lambda, and a plain form that builds a JournalEntry from the same values. Reads
 * return lazy Query objects: private inner classes keep the arguments, bind them on each execution
 * and listen on the "JournalEntry" table key. Each write runs one statement and then notifies that
 * same key, so live queries from this class re-run after inserts and cancel-id updates.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import de.lorrevik.cashdesk.data.Money
import kotlinx.datetime.LocalDateTime

/**
 * TransacterImpl supplies the driver and notifyQueries used below. Every read decodes with
 * JournalEntryAdapter and every write encodes with it, so the adapters must match the encodings
 * already stored in the table.
 */
class JournalEntryQueries(
  driver: SqlDriver,
  private val JournalEntryAdapter: JournalEntry.Adapter,
) : TransacterImpl(driver) {
  /**
   * SQLite's last_insert_rowid() is kept per connection and is 0 if that connection has inserted
   * nothing. So it reports the row added by insert only when run after it, on the same connection,
   * before another insert.
   */
  public fun lastInsertRowId(): ExecutableQuery<Long> = Query(-1_464_563_630, driver,
      "JournalEntry.sq", "lastInsertRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Column indices 0 to 12 follow the select list in FindByEventIdQuery. Only price (5) and
   * cancelId (12) may be NULL; a NULL in any other column makes its !! throw a
   * NullPointerException. Rows arrive in ascending journalId order.
   */
  public fun <T : Any> findByEventId(eventId: Int, mapper: (
      journalId: Long,
      eventId: Int,
      num: Int,
      itemNum: Int,
      description: String,
      price: Money?,
      salesPrice: Money,
      buyerFee: Money,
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
      JournalEntryAdapter.buyerFeeAdapter.decode(cursor.getLong(7)!!),
      cursor.getString(8)!!,
      JournalEntryAdapter.bookTimeAdapter.decode(cursor.getLong(9)!!),
      cursor.getBoolean(10)!!,
      cursor.getBoolean(11)!!,
      cursor.getLong(12)
    )
  }

  /**
   * Copies the 13 decoded values into a JournalEntry in declaration order; eventId_ keeps the
   * lambda parameter from shadowing the method's eventId.
   */
  public fun findByEventId(eventId: Int): Query<JournalEntry> = findByEventId(eventId) { journalId,
      eventId_, num, itemNum, description, price, salesPrice, buyerFee, posIdent, bookTime, ec, cancel, cancelId ->
    JournalEntry(
      journalId,
      eventId_,
      num,
      itemNum,
      description,
      price,
      salesPrice,
      buyerFee,
      posIdent,
      bookTime,
      ec,
      cancel,
      cancelId
    )
  }

  /**
   * Decodes the same columns as findByEventId, but the query matches rows by journalId alone and
   * has no ORDER BY.
   */
  public fun <T : Any> findByJournalId(journalId: Long, mapper: (
      journalId: Long,
      eventId: Int,
      num: Int,
      itemNum: Int,
      description: String,
      price: Money?,
      salesPrice: Money,
      buyerFee: Money,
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
      JournalEntryAdapter.buyerFeeAdapter.decode(cursor.getLong(7)!!),
      cursor.getString(8)!!,
      JournalEntryAdapter.bookTimeAdapter.decode(cursor.getLong(9)!!),
      cursor.getBoolean(10)!!,
      cursor.getBoolean(11)!!,
      cursor.getLong(12)
    )
  }

  /**
   * Plain form of findByJournalId; journalId_ keeps the lambda parameter apart from the method
   * argument.
   */
  public fun findByJournalId(journalId: Long): Query<JournalEntry> = findByJournalId(journalId) {
      journalId_, eventId, num, itemNum, description, price, salesPrice, buyerFee, posIdent,
      bookTime, ec, cancel, cancelId ->
    JournalEntry(
      journalId_,
      eventId,
      num,
      itemNum,
      description,
      price,
      salesPrice,
      buyerFee,
      posIdent,
      bookTime,
      ec,
      cancel,
      cancelId
    )
  }

  /**
   * num and itemNum are the basket and article numbers, as search shows by filtering them with
   * basketNumber and articleNumber. The query yields at most one row, the entry with the latest
   * bookTime for that triple. An empty result means nothing was booked for it in that event.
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
      price: Money?,
      salesPrice: Money,
      buyerFee: Money,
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
      JournalEntryAdapter.buyerFeeAdapter.decode(cursor.getLong(7)!!),
      cursor.getString(8)!!,
      JournalEntryAdapter.bookTimeAdapter.decode(cursor.getLong(9)!!),
      cursor.getBoolean(10)!!,
      cursor.getBoolean(11)!!,
      cursor.getLong(12)
    )
  }

  /**
   * Plain form of findLast; the trailing underscores keep the lambda parameters apart from the
   * method arguments.
   */
  public fun findLast(
    eventId: Int,
    num: Int,
    itemNum: Int,
  ): Query<JournalEntry> = findLast(eventId, num, itemNum) { journalId, eventId_, num_, itemNum_,
      description, price, salesPrice, buyerFee, posIdent, bookTime, ec, cancel, cancelId ->
    JournalEntry(
      journalId,
      eventId_,
      num_,
      itemNum_,
      description,
      price,
      salesPrice,
      buyerFee,
      posIdent,
      bookTime,
      ec,
      cancel,
      cancelId
    )
  }

  /**
   * A null text, basketNumber or articleNumber turns its filter off. text goes to LIKE unchanged,
   * so a partial match needs % or _ supplied by the caller. Results are capped at 10000 rows,
   * newest bookTime first.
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
      price: Money?,
      salesPrice: Money,
      buyerFee: Money,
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
      JournalEntryAdapter.buyerFeeAdapter.decode(cursor.getLong(7)!!),
      cursor.getString(8)!!,
      JournalEntryAdapter.bookTimeAdapter.decode(cursor.getLong(9)!!),
      cursor.getBoolean(10)!!,
      cursor.getBoolean(11)!!,
      cursor.getLong(12)
    )
  }

  /**
   * Plain form of search, with the same filter rules, returning JournalEntry rows.
   */
  public fun search(
    eventId: Int,
    text: String?,
    basketNumber: Int?,
    articleNumber: Int?,
  ): Query<JournalEntry> = search(eventId, text, basketNumber, articleNumber) { journalId, eventId_,
      num, itemNum, description, price, salesPrice, buyerFee, posIdent, bookTime, ec, cancel,
      cancelId ->
    JournalEntry(
      journalId,
      eventId_,
      num,
      itemNum,
      description,
      price,
      salesPrice,
      buyerFee,
      posIdent,
      bookTime,
      ec,
      cancel,
      cancelId
    )
  }

  /**
   * Yields the number of entries for the event, not a boolean; callers test the count against 0.
   */
  public fun hasEntries(eventId: Int): Query<Long> = HasEntriesQuery(eventId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts the event's entries booked strictly later than bookTime, so an entry stamped exactly at
   * bookTime is not counted.
   */
  public fun hasEntriesAfter(eventId: Int, bookTime: LocalDateTime): Query<Long> =
      HasEntriesAfterQuery(eventId, bookTime) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Unlike insert, binds journalId and cancelId from the object, so a row can be written with a
   * chosen id and an existing cancel link.
   */
  public fun insertObject(JournalEntry: JournalEntry): QueryResult<Long> {
    // The same number is passed to notifyQueries below. 13 is the placeholder count, and bind
    // indices 0 to 12 must follow the column list order.
    val result = driver.execute(-507_856_020,
        """
        |INSERT INTO JournalEntry (journalId, eventId, num, itemNum, description, price, salesPrice, buyerFee, posIdent, bookTime, ec, cancel, cancelId)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 13) {
          // journalId is bound without an adapter, as in setCancelId and FindByJournalIdQuery.
          bindLong(0, JournalEntry.journalId)
          bindLong(1, JournalEntryAdapter.eventIdAdapter.encode(JournalEntry.eventId))
          bindLong(2, JournalEntryAdapter.numAdapter.encode(JournalEntry.num))
          bindLong(3, JournalEntryAdapter.itemNumAdapter.encode(JournalEntry.itemNum))
          bindString(4, JournalEntry.description)
          // A null price binds SQL NULL; a non-null price is encoded by priceAdapter.
          bindLong(5, JournalEntry.price?.let { JournalEntryAdapter.priceAdapter.encode(it) })
          bindLong(6, JournalEntryAdapter.salesPriceAdapter.encode(JournalEntry.salesPrice))
          bindLong(7, JournalEntryAdapter.buyerFeeAdapter.encode(JournalEntry.buyerFee))
          bindString(8, JournalEntry.posIdent)
          bindLong(9, JournalEntryAdapter.bookTimeAdapter.encode(JournalEntry.bookTime))
          bindBoolean(10, JournalEntry.ec)
          bindBoolean(11, JournalEntry.cancel)
          // A null cancelId binds NULL.
          bindLong(12, JournalEntry.cancelId)
        }
    // Runs after the statement so every Query from this class that listens on "JournalEntry"
    // re-runs and sees the new row.
    notifyQueries(-507_856_020) { emit ->
      emit("JournalEntry")
    }
    // Returns the driver's result unchanged.
    return result
  }

  /**
   * Leaves out journalId and cancelId, so the database supplies journalId and cancelId takes the
   * column default. Read the new id through lastInsertRowId afterwards.
   */
  public fun insert(
    eventId: Int,
    num: Int,
    itemNum: Int,
    description: String,
    price: Money?,
    salesPrice: Money,
    buyerFee: Money,
    posIdent: String,
    bookTime: LocalDateTime,
    ec: Boolean,
    cancel: Boolean,
  ): QueryResult<Long> {
    // 11 placeholders. Each bind index here is one lower than in insertObject because journalId is
    // not in the column list.
    val result = driver.execute(393_640_397,
        """
        |INSERT INTO JournalEntry (eventId, num, itemNum, description, price, salesPrice, buyerFee, posIdent, bookTime, ec, cancel)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
          bindLong(0, JournalEntryAdapter.eventIdAdapter.encode(eventId))
          bindLong(1, JournalEntryAdapter.numAdapter.encode(num))
          bindLong(2, JournalEntryAdapter.itemNumAdapter.encode(itemNum))
          bindString(3, description)
          // A null price binds NULL, matching the nullable column 5 that the readers decode.
          bindLong(4, price?.let { JournalEntryAdapter.priceAdapter.encode(it) })
          bindLong(5, JournalEntryAdapter.salesPriceAdapter.encode(salesPrice))
          bindLong(6, JournalEntryAdapter.buyerFeeAdapter.encode(buyerFee))
          bindString(7, posIdent)
          // bookTime is stored as the long from bookTimeAdapter. findLast and search sort by it,
          // and hasEntriesAfter compares it.
          bindLong(8, JournalEntryAdapter.bookTimeAdapter.encode(bookTime))
          bindBoolean(9, ec)
          bindBoolean(10, cancel)
        }
    notifyQueries(393_640_397) { emit ->
      emit("JournalEntry")
    }
    return result
  }

  /**
   * Sets cancelId on the row whose journalId matches, or clears it when cancelID is null. If no
   * row has that journalId, nothing changes.
   */
  public fun setCancelId(cancelID: Long?, journalId: Long): QueryResult<Long> {
    val result = driver.execute(1_968_223_523, """
        |UPDATE JournalEntry
        |SET cancelId=?
        |WHERE journalId=?
        """.trimMargin(), 2) {
          // The new value binds first because the SET placeholder comes before the WHERE
          // placeholder.
          bindLong(0, cancelID)
          bindLong(1, journalId)
        }
    // Notifies the same key as the inserts, so open queries also pick up changed cancel links.
    notifyQueries(1_968_223_523) { emit ->
      emit("JournalEntry")
    }
    return result
  }

  /**
   * Keeps eventId until execution. Re-executing after a notification binds the same eventId again.
   */
  private inner class FindByEventIdQuery<out T : Any>(
    public val eventId: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The key must be the exact string the write methods emit; any other key would never receive
     * their notifications.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("JournalEntry", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("JournalEntry", listener = listener)
    }

    /**
     * ORDER BY journalId returns the event's entries in ascending id order on every execution.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-766_771_791,
        """
        |SELECT JournalEntry.journalId, JournalEntry.eventId, JournalEntry.num, JournalEntry.itemNum, JournalEntry.description, JournalEntry.price, JournalEntry.salesPrice, JournalEntry.buyerFee, JournalEntry.posIdent, JournalEntry.bookTime, JournalEntry.ec, JournalEntry.cancel, JournalEntry.cancelId FROM JournalEntry WHERE eventId=? ORDER BY journalId
        """.trimMargin(), mapper, 1) {
      // Encoded with the same eventIdAdapter as the writes, so the equality test matches the
      // stored value.
      bindLong(0, JournalEntryAdapter.eventIdAdapter.encode(eventId))
    }

    /**
     * The label joins the .sq file name and the query name.
     */
    override fun toString(): String = "JournalEntry.sq:findByEventId"
  }

  private inner class FindByJournalIdQuery<out T : Any>(
    public val journalId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("JournalEntry", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("JournalEntry", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-765_534_194,
        """
        |SELECT JournalEntry.journalId, JournalEntry.eventId, JournalEntry.num, JournalEntry.itemNum, JournalEntry.description, JournalEntry.price, JournalEntry.salesPrice, JournalEntry.buyerFee, JournalEntry.posIdent, JournalEntry.bookTime, JournalEntry.ec, JournalEntry.cancel, JournalEntry.cancelId FROM JournalEntry WHERE journalId=?
        """.trimMargin(), mapper, 1) {
      // The single placeholder compares the stored journalId with the raw long argument.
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
    override fun addListener(listener: Listener) {
      driver.addListener("JournalEntry", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("JournalEntry", listener = listener)
    }

    /**
     * Sorting by bookTime DESC with LIMIT 1 picks the latest booking. The query does not decide
     * which row wins when two rows share that latest bookTime.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-889_931_261,
        """
        |SELECT JournalEntry.journalId, JournalEntry.eventId, JournalEntry.num, JournalEntry.itemNum, JournalEntry.description, JournalEntry.price, JournalEntry.salesPrice, JournalEntry.buyerFee, JournalEntry.posIdent, JournalEntry.bookTime, JournalEntry.ec, JournalEntry.cancel, JournalEntry.cancelId FROM JournalEntry
        |WHERE eventId=? AND num=? AND itemNum=?
        |ORDER BY bookTime DESC LIMIT 1
        """.trimMargin(), mapper, 3) {
      // All three values use the same adapters as insert, so the equality tests compare matching
      // encodings.
      bindLong(0, JournalEntryAdapter.eventIdAdapter.encode(eventId))
      bindLong(1, JournalEntryAdapter.numAdapter.encode(num))
      bindLong(2, JournalEntryAdapter.itemNumAdapter.encode(itemNum))
    }

    override fun toString(): String = "JournalEntry.sq:findLast"
  }

  private inner class SearchQuery<out T : Any>(
    public val eventId: Int,
    public val text: String?,
    public val basketNumber: Int?,
    public val articleNumber: Int?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("JournalEntry", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("JournalEntry", listener = listener)
    }

    /**
     * The SQL text is built on each execution because the num and itemNum operators depend on
     * whether the filter is null. Example: basketNumber = 12 and articleNumber = null give "num=?"
     * and "itemNum IS ?". Placeholders 3 and 4 get 12, so only basket 12 matches. Placeholders 5
     * and 6 get NULL, so "? IS NULL" is true and the article filter passes every row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      null, """
    |SELECT JournalEntry.journalId, JournalEntry.eventId, JournalEntry.num, JournalEntry.itemNum, JournalEntry.description, JournalEntry.price, JournalEntry.salesPrice, JournalEntry.buyerFee, JournalEntry.posIdent, JournalEntry.bookTime, JournalEntry.ec, JournalEntry.cancel, JournalEntry.cancelId FROM JournalEntry WHERE eventId=?
    | AND (? IS NULL OR description LIKE ?)
    | AND (? IS NULL OR num${if (basketNumber == null) " IS " else "="}?)
    | AND (? IS NULL OR itemNum${if (articleNumber == null) " IS " else "="}?)
    |ORDER BY bookTime DESC LIMIT 10000
    """.trimMargin(), mapper, 7) {
          // Each filter value is encoded once and bound twice, because it appears both in its "?
          // IS NULL" test and in its comparison.
          val basketNumber_ = basketNumber?.let { JournalEntryAdapter.numAdapter.encode(it) }
          val articleNumber_ = articleNumber?.let { JournalEntryAdapter.itemNumAdapter.encode(it) }
          bindLong(0, JournalEntryAdapter.eventIdAdapter.encode(eventId))
          // text fills both its IS NULL test and its LIKE operand. When text is null, the first
          // test is true, so the LIKE result never excludes a row.
          bindString(1, text)
          bindString(2, text)
          bindLong(3, basketNumber_)
          bindLong(4, basketNumber_)
          bindLong(5, articleNumber_)
          // Placeholder 6 is the last of the 7 declared in the executeQuery call.
          bindLong(6, articleNumber_)
        }

    override fun toString(): String = "JournalEntry.sq:search"
  }

  private inner class HasEntriesQuery<out T : Any>(
    public val eventId: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("JournalEntry", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("JournalEntry", listener = listener)
    }

    /**
     * count(*) always returns exactly one row, so hasEntries always finds a non-null value in
     * column 0, even for an unknown eventId.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(28_464_554,
        """SELECT count(*) FROM JournalEntry WHERE eventId=?""", mapper, 1) {
      // The eventId encoding is the same as in the inserts, so the count covers rows written
      // through this class.
      bindLong(0, JournalEntryAdapter.eventIdAdapter.encode(eventId))
    }

    override fun toString(): String = "JournalEntry.sq:hasEntries"
  }

  private inner class HasEntriesAfterQuery<out T : Any>(
    public val eventId: Int,
    public val bookTime: LocalDateTime,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("JournalEntry", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("JournalEntry", listener = listener)
    }

    /**
     * Two placeholders: the encoded eventId, then the encoded bookTime.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_867_954_770,
        """SELECT count(*) FROM JournalEntry WHERE eventId=? AND bookTime>?""", mapper, 2) {
      bindLong(0, JournalEntryAdapter.eventIdAdapter.encode(eventId))
      // The comparison runs on encoded longs, so "after" follows time order only as far as
      // bookTimeAdapter's encoding keeps that order.
      bindLong(1, JournalEntryAdapter.bookTimeAdapter.encode(bookTime))
    }

    /**
     * The label follows the same file:query pattern as the other queries.
     */
    override fun toString(): String = "JournalEntry.sq:hasEntriesAfter"
  }
}
