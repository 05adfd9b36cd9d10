/*
 * Reads and writes rows of the JournalEntry table through a SQLDelight SqlDriver, converting
 * values to and from Kotlin types with the adapters in JournalEntry.Adapter. Each read method
 * returns a Query backed by a private inner class. That class binds its stored parameters, runs
 * the SQL, and registers listeners under the table key "JournalEntry". The three write methods run
 * their statement and then notify that same key, so every live query from this class re-runs after
 * any insert or cancel-link update. Row readers map columns by position, so columns 0 to 11 must
 * stay in the order used by insertObject.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

import de.lorrevik.cashdesk.data.Money

import kotlinx.datetime.LocalDateTime

/**
 * Holds the adapter used to encode bound parameters and decode read columns; the driver,
 * notifyQueries and transaction support come from TransacterImpl.
 */
class JournalEntryQueries(
  driver: SqlDriver,
  private val JournalEntryAdapter: JournalEntry.Adapter,
) : TransacterImpl(driver) {
  /**
   * Builds a lazy query for all entries of one event; nothing runs until the caller executes it,
   * and the SQL has no ORDER BY, so row order is up to the database. Only price (column 5) and
   * cancelId (column 11) may be NULL; a NULL in any other column makes its !! throw a
   * NullPointerException during mapping.
   */
  public fun <T : Any> findByEventId(eventId: Int, mapper: (
    journalId: Long,
    eventId: Int,
    num: Int,
    itemNum: Int,
    description: String,
    price: Money?,
    salesPrice: Money,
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
   * Convenience overload that maps each row to JournalEntry; the trailing underscore keeps the
   * lambda parameter from shadowing the function's own eventId.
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
   * Returns the rowid of the most recent successful insert on the connection that runs it, which
   * is how a caller learns the row added by insert, since insert returns nothing. SQLite tracks
   * this value per connection, so it belongs straight after the insert on the same connection, for
   * example inside one transaction. It is a one-shot ExecutableQuery with no listeners.
   */
  public fun lastInsertRowId(): ExecutableQuery<Long> = Query(-1_464_563_630, driver,
      "JournalEntry.sq", "lastInsertRowId",
      "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  public fun <T : Any> findByJournalId(journalId: Long, mapper: (
    journalId: Long,
    eventId: Int,
    num: Int,
    itemNum: Int,
    description: String,
    price: Money?,
    salesPrice: Money,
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
   * Selects entries whose journalId equals the argument, bound as a plain Long because journalId
   * has no adapter; an unknown id yields an empty result rather than an error.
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
   * Picks the entry with the latest bookTime for one event, basket number and item number, or no
   * row if none match. When several rows share the top bookTime, the database decides which one is
   * returned.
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
   * Filters one event's entries by optional criteria, newest first, capped at 10000 rows; a null
   * text, basketNumber or articleNumber disables that filter. Example: search(3, "%cola%", 7,
   * null) keeps rows of event 3 whose description matches the pattern and whose num equals the
   * encoded 7, and ignores itemNum. The text goes to LIKE unchanged, so the caller must supply any
   * % or _ wildcards.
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
   * Returns the number of rows for the event rather than a boolean, so callers compare the count
   * with zero; count(*) always yields exactly one row, so the !! cannot fail here.
   */
  public fun hasEntries(eventId: Int): Query<Long> = HasEntriesQuery(eventId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts the event's rows whose stored bookTime is strictly greater than the encoded argument,
   * so an entry booked at exactly that time is not counted. The comparison runs on the encoded
   * integers, so it follows time order only as far as the bookTime adapter's encoding preserves
   * it.
   */
  public fun hasEntriesAfter(eventId: Int, bookTime: LocalDateTime): Query<Long> =
      HasEntriesAfterQuery(eventId, bookTime) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Writes a complete entry, including a caller-chosen journalId and cancelId. Bind indices 0 to
   * 11 follow the column list, which is also the positional order the readers expect.
   */
  public fun insertObject(JournalEntry: JournalEntry) {
    driver.execute(-507_856_020, """
        |INSERT INTO JournalEntry (journalId, eventId, num, itemNum, description, price, salesPrice, posIdent, bookTime, ec, cancel, cancelId)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 12) {
          bindLong(0, JournalEntry.journalId)
          bindLong(1, JournalEntryAdapter.eventIdAdapter.encode(JournalEntry.eventId))
          bindLong(2, JournalEntryAdapter.numAdapter.encode(JournalEntry.num))
          bindLong(3, JournalEntryAdapter.itemNumAdapter.encode(JournalEntry.itemNum))
          bindString(4, JournalEntry.description)
          // Price is bound as SQL NULL when absent instead of being passed to the adapter;
          // cancelId below is likewise nullable and bound as is.
          bindLong(5, JournalEntry.price?.let { JournalEntryAdapter.priceAdapter.encode(it) })
          bindLong(6, JournalEntryAdapter.salesPriceAdapter.encode(JournalEntry.salesPrice))
          bindString(7, JournalEntry.posIdent)
          bindLong(8, JournalEntryAdapter.bookTimeAdapter.encode(JournalEntry.bookTime))
          bindBoolean(9, JournalEntry.ec)
          bindBoolean(10, JournalEntry.cancel)
          bindLong(11, JournalEntry.cancelId)
        }
    // Runs after the write, so listeners on the "JournalEntry" key, which every query class here
    // registers, re-run their queries with fresh data.
    notifyQueries(-507_856_020) { emit ->
      emit("JournalEntry")
    }
  }

  /**
   * Adds an entry without journalId or cancelId, leaving both columns to whatever the database
   * supplies by default. Call lastInsertRowId afterwards to find the new row.
   */
  public fun insert(
    eventId: Int,
    num: Int,
    itemNum: Int,
    description: String,
    price: Money?,
    salesPrice: Money,
    posIdent: String,
    bookTime: LocalDateTime,
    ec: Boolean,
    cancel: Boolean,
  ) {
    // Ten placeholders map to bind indices 0 to 9, one lower than in insertObject because
    // journalId is left out.
    driver.execute(393_640_397, """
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
   * Sets the cancel link of the entry with the given journalId, or clears it when cancelID is
   * null. If no row has that journalId nothing changes, but listeners are still notified.
   */
  public fun setCancelId(cancelID: Long?, journalId: Long) {
    driver.execute(1_968_223_523,
        """UPDATE JournalEntry
        |SET cancelId=?
        |WHERE journalId=?""".trimMargin(), 2) {
          bindLong(0, cancelID)
          bindLong(1, journalId)
        }
    notifyQueries(1_968_223_523) { emit ->
      emit("JournalEntry")
    }
  }

  /**
   * Each query class keeps its arguments as fields and rebinds them on every execution, so a
   * re-run after a notification uses the same arguments.
   */
  private inner class FindByEventIdQuery<out T : Any>(
    public val eventId: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listening on the table name ties this query to every notifyQueries call that emits
     * "JournalEntry".
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("JournalEntry", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("JournalEntry", listener = listener)
    }

    /**
     * SELECT * feeds the positional mapper, so the table's column order must match the indices
     * read in findByEventId.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-766_771_791, """SELECT * FROM JournalEntry WHERE eventId=?""", mapper,
        1) {
          bindLong(0, JournalEntryAdapter.eventIdAdapter.encode(eventId))
        }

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
        driver.executeQuery(-765_534_194, """SELECT * FROM JournalEntry WHERE journalId=?""",
        mapper, 1) {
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
     * DESC with LIMIT 1 keeps only the row with the newest bookTime among the matches.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-889_931_261,
        """
    |SELECT * FROM JournalEntry
    |WHERE eventId=? AND num=? AND itemNum=?
    |ORDER BY bookTime DESC LIMIT 1
    """.trimMargin(), mapper, 3) {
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
    override fun addListener(listener: Query.Listener) {
      driver.addListener("JournalEntry", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("JournalEntry", listener = listener)
    }

    // A null filter value switches its comparison to IS, so the statement text varies and is not cached.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT * FROM JournalEntry WHERE eventId=?
    | AND (? IS NULL OR description LIKE ?)
    | AND (? IS NULL OR num${if (basketNumber == null) " IS " else "="}?)
    | AND (? IS NULL OR itemNum${if (articleNumber == null) " IS " else "="}?)
    |ORDER BY bookTime DESC LIMIT 10000
    """.trimMargin(), mapper, 7) {
          // Each number is encoded once so that it can fill both of its placeholders: the first
          // feeds the IS NULL test and the second the comparison. With basketNumber null, both get
          // NULL, "? IS NULL" is true, and the num condition no longer filters anything.
          val basketNumber_ = basketNumber?.let { JournalEntryAdapter.numAdapter.encode(it) }
          val articleNumber_ = articleNumber?.let { JournalEntryAdapter.itemNumAdapter.encode(it) }
          bindLong(0, JournalEntryAdapter.eventIdAdapter.encode(eventId))
          // Text is bound twice for the same reason, once for the null check and once for LIKE.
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

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_867_954_770,
        """SELECT count(*) FROM JournalEntry WHERE eventId=? AND bookTime>?""", mapper, 2) {
          bindLong(0, JournalEntryAdapter.eventIdAdapter.encode(eventId))
          bindLong(1, JournalEntryAdapter.bookTimeAdapter.encode(bookTime))
        }

    override fun toString(): String = "JournalEntry.sq:hasEntriesAfter"
  }
}
