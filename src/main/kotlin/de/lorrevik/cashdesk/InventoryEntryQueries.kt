/*
 * Reads and writes rows of the InventoryEntry table through a SqlDriver, turning the columns into
 * InventoryEntry values or into whatever a caller's mapper builds. Each read method returns a
 * Query backed by a private inner class. That class binds its arguments, runs fixed SQL and
 * registers listeners under the "InventoryEntry" key. Each write method runs an INSERT or UPDATE
 * and then notifies that same key, so live queries know to run again. The shared
 * InventoryEntryAdapter converts eventId, num, itemNum and checkTime to and from the Long values
 * stored in the database. Its encode and decode must mirror each other, or reads will not return
 * what writes stored.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

import kotlinx.datetime.LocalDateTime

/**
 * The adapter is the only source of column conversions here. Transactions come from TransacterImpl
 * over the same driver that runs every statement below.
 */
class InventoryEntryQueries(
    driver: SqlDriver,
    private val InventoryEntryAdapter: InventoryEntry.Adapter,
) : TransacterImpl(driver) {
  /**
   * Lists a basket's open outgoing entries: eventId and num must match, outgoing must be true, and
   * both the cancel flag and cancelId must be unset, with rows ordered by itemNum. The mapper
   * receives the ten columns in SELECT order. Columns read with !! throw if the database holds a
   * null there; only cancelId may be null.
   */
  public fun <T : Any> findOutByEventIdNumberNotCancelled(
    eventId: Int,
    num: Int,
    mapper: (
      inventoryId: Long,
      eventId: Int,
      outgoing: Boolean,
      num: Int,
      itemNum: Int,
      description: String,
      posIdent: String,
      checkTime: LocalDateTime,
      cancel: Boolean,
      cancelId: Long?,
    ) -> T,
  ): Query<T> = FindOutByEventIdNumberNotCancelledQuery(eventId, num) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      InventoryEntryAdapter.eventIdAdapter.decode(cursor.getLong(1)!!),
      cursor.getBoolean(2)!!,
      InventoryEntryAdapter.numAdapter.decode(cursor.getLong(3)!!),
      InventoryEntryAdapter.itemNumAdapter.decode(cursor.getLong(4)!!),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      InventoryEntryAdapter.checkTimeAdapter.decode(cursor.getLong(7)!!),
      cursor.getBoolean(8)!!,
      cursor.getLong(9)
    )
  }

  /**
   * Builds each row straight into an InventoryEntry. The trailing underscores keep the lambda
   * parameters from clashing with the function's own eventId and num.
   */
  public fun findOutByEventIdNumberNotCancelled(eventId: Int, num: Int): Query<InventoryEntry> =
      findOutByEventIdNumberNotCancelled(eventId, num) { inventoryId, eventId_, outgoing, num_, itemNum, description, posIdent, checkTime, cancel, cancelId  ->
    InventoryEntry(
      inventoryId,
      eventId_,
      outgoing,
      num_,
      itemNum,
      description,
      posIdent,
      checkTime,
      cancel,
      cancelId
    )
  }

  /**
   * Returns every entry of one event, cancelled or not. The SQL has no ORDER BY, so the row order
   * is not guaranteed.
   */
  public fun <T : Any> findByEventId(eventId: Int, mapper: (
    inventoryId: Long,
    eventId: Int,
    outgoing: Boolean,
    num: Int,
    itemNum: Int,
    description: String,
    posIdent: String,
    checkTime: LocalDateTime,
    cancel: Boolean,
    cancelId: Long?,
  ) -> T): Query<T> = FindByEventIdQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      InventoryEntryAdapter.eventIdAdapter.decode(cursor.getLong(1)!!),
      cursor.getBoolean(2)!!,
      InventoryEntryAdapter.numAdapter.decode(cursor.getLong(3)!!),
      InventoryEntryAdapter.itemNumAdapter.decode(cursor.getLong(4)!!),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      InventoryEntryAdapter.checkTimeAdapter.decode(cursor.getLong(7)!!),
      cursor.getBoolean(8)!!,
      cursor.getLong(9)
    )
  }

  /**
   * Convenience form that maps each findByEventId row to an InventoryEntry.
   */
  public fun findByEventId(eventId: Int): Query<InventoryEntry> = findByEventId(eventId) {
      inventoryId, eventId_, outgoing, num, itemNum, description, posIdent, checkTime, cancel,
      cancelId ->
    InventoryEntry(
      inventoryId,
      eventId_,
      outgoing,
      num,
      itemNum,
      description,
      posIdent,
      checkTime,
      cancel,
      cancelId
    )
  }

  /**
   * Selects rows whose inventoryId equals the argument. The Query is empty when no row matches, so
   * a caller expecting one value must handle its absence.
   */
  public fun <T : Any> findByInventoryId(inventoryId: Long, mapper: (
    inventoryId: Long,
    eventId: Int,
    outgoing: Boolean,
    num: Int,
    itemNum: Int,
    description: String,
    posIdent: String,
    checkTime: LocalDateTime,
    cancel: Boolean,
    cancelId: Long?,
  ) -> T): Query<T> = FindByInventoryIdQuery(inventoryId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      InventoryEntryAdapter.eventIdAdapter.decode(cursor.getLong(1)!!),
      cursor.getBoolean(2)!!,
      InventoryEntryAdapter.numAdapter.decode(cursor.getLong(3)!!),
      InventoryEntryAdapter.itemNumAdapter.decode(cursor.getLong(4)!!),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      InventoryEntryAdapter.checkTimeAdapter.decode(cursor.getLong(7)!!),
      cursor.getBoolean(8)!!,
      cursor.getLong(9)
    )
  }

  /**
   * InventoryEntry form of findByInventoryId; inventoryId_ is the lambda's renamed first
   * parameter.
   */
  public fun findByInventoryId(inventoryId: Long): Query<InventoryEntry> =
      findByInventoryId(inventoryId) { inventoryId_, eventId, outgoing, num, itemNum, description,
      posIdent, checkTime, cancel, cancelId ->
    InventoryEntry(
      inventoryId_,
      eventId,
      outgoing,
      num,
      itemNum,
      description,
      posIdent,
      checkTime,
      cancel,
      cancelId
    )
  }

  /**
   * Finds the latest entry for one itemNum in one basket of an event. Matching rows are sorted by
   * checkTime descending and cut to one, so the Query yields zero or one row. The SQL does not fix
   * which row wins when checkTimes are equal.
   */
  public fun <T : Any> findLast(
    eventId: Int,
    num: Int,
    itemNum: Int,
    mapper: (
      inventoryId: Long,
      eventId: Int,
      outgoing: Boolean,
      num: Int,
      itemNum: Int,
      description: String,
      posIdent: String,
      checkTime: LocalDateTime,
      cancel: Boolean,
      cancelId: Long?,
    ) -> T,
  ): Query<T> = FindLastQuery(eventId, num, itemNum) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      InventoryEntryAdapter.eventIdAdapter.decode(cursor.getLong(1)!!),
      cursor.getBoolean(2)!!,
      InventoryEntryAdapter.numAdapter.decode(cursor.getLong(3)!!),
      InventoryEntryAdapter.itemNumAdapter.decode(cursor.getLong(4)!!),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      InventoryEntryAdapter.checkTimeAdapter.decode(cursor.getLong(7)!!),
      cursor.getBoolean(8)!!,
      cursor.getLong(9)
    )
  }

  /**
   * InventoryEntry form of findLast, with the same zero-or-one result.
   */
  public fun findLast(
    eventId: Int,
    num: Int,
    itemNum: Int,
  ): Query<InventoryEntry> = findLast(eventId, num, itemNum) { inventoryId, eventId_, outgoing,
      num_, itemNum_, description, posIdent, checkTime, cancel, cancelId ->
    InventoryEntry(
      inventoryId,
      eventId_,
      outgoing,
      num_,
      itemNum_,
      description,
      posIdent,
      checkTime,
      cancel,
      cancelId
    )
  }

  /**
   * Filters one event's entries by optional criteria, where a null argument turns that filter off.
   * For example, outgoing = null, text = "%cup%", basketNumber = 3 and articleNumber = null keep
   * the event's rows whose description matches the pattern and whose num is 3, whatever their
   * direction or itemNum. text goes to LIKE unchanged, so the caller supplies any wildcards.
   * Results come newest first, capped at 10000 rows.
   */
  public fun <T : Any> search(
    eventId: Int,
    outgoing: Boolean?,
    text: String?,
    basketNumber: Int?,
    articleNumber: Int?,
    mapper: (
      inventoryId: Long,
      eventId: Int,
      outgoing: Boolean,
      num: Int,
      itemNum: Int,
      description: String,
      posIdent: String,
      checkTime: LocalDateTime,
      cancel: Boolean,
      cancelId: Long?,
    ) -> T,
  ): Query<T> = SearchQuery(eventId, outgoing, text, basketNumber, articleNumber) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      InventoryEntryAdapter.eventIdAdapter.decode(cursor.getLong(1)!!),
      cursor.getBoolean(2)!!,
      InventoryEntryAdapter.numAdapter.decode(cursor.getLong(3)!!),
      InventoryEntryAdapter.itemNumAdapter.decode(cursor.getLong(4)!!),
      cursor.getString(5)!!,
      cursor.getString(6)!!,
      InventoryEntryAdapter.checkTimeAdapter.decode(cursor.getLong(7)!!),
      cursor.getBoolean(8)!!,
      cursor.getLong(9)
    )
  }

  /**
   * InventoryEntry form of search, following the same rule that null means any value.
   */
  public fun search(
    eventId: Int,
    outgoing: Boolean?,
    text: String?,
    basketNumber: Int?,
    articleNumber: Int?,
  ): Query<InventoryEntry> = search(eventId, outgoing, text, basketNumber, articleNumber) {
      inventoryId, eventId_, outgoing, num, itemNum, description, posIdent, checkTime, cancel,
      cancelId ->
    InventoryEntry(
      inventoryId,
      eventId_,
      outgoing,
      num,
      itemNum,
      description,
      posIdent,
      checkTime,
      cancel,
      cancelId
    )
  }

  /**
   * Yields the number of entries for the event, not a boolean, so callers compare it with zero.
   * count(*) returns one row even for an event with no entries, which makes the !! read hold.
   */
  public fun hasEntries(eventId: Int): Query<Long> = HasEntriesQuery(eventId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts the event's entries whose checkTime is strictly later than the given time, so an entry
   * at exactly that time is not counted.
   */
  public fun hasEntriesAfter(eventId: Int, checkTime: LocalDateTime): Query<Long> =
      HasEntriesAfterQuery(eventId, checkTime) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Reads SQLite's last_insert_rowid(), which reports the rowid of the latest successful insert on
   * the current connection. Run it right after insert on the same connection to learn the new
   * row's id. It is a plain ExecutableQuery with no listeners, because its value depends on the
   * connection rather than on the table contents.
   */
  public fun lastInsertRowId(): ExecutableQuery<Long> = Query(569842231, driver, "InventoryEntry.sq",
      "lastInsertRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Writes a whole InventoryEntry, including the inventoryId and cancelId that insert leaves out.
   */
  public fun insertObject(InventoryEntry: InventoryEntry): QueryResult<Long> {
    val result = driver.execute(2141911975, """
    |INSERT INTO InventoryEntry (inventoryId, eventId, outgoing, num, itemNum, description, posIdent, checkTime, cancel, cancelId)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 10) {
      // Parameter indexes are zero-based and follow the column list of the INSERT.
      bindLong(0, InventoryEntry.inventoryId)
      // Each adapter-backed field is encoded exactly as the find methods later decode it.
      bindLong(1, InventoryEntryAdapter.eventIdAdapter.encode(InventoryEntry.eventId))
      bindBoolean(2, InventoryEntry.outgoing)
      bindLong(3, InventoryEntryAdapter.numAdapter.encode(InventoryEntry.num))
      bindLong(4, InventoryEntryAdapter.itemNumAdapter.encode(InventoryEntry.itemNum))
      bindString(5, InventoryEntry.description)
      bindString(6, InventoryEntry.posIdent)
      bindLong(7, InventoryEntryAdapter.checkTimeAdapter.encode(InventoryEntry.checkTime))
      bindBoolean(8, InventoryEntry.cancel)
      // A null cancelId is bound as SQL NULL.
      bindLong(9, InventoryEntry.cancelId)
    }
    // Tells every Query listening on the InventoryEntry key to run again. Without this, observed
    // queries would keep showing stale rows.
    notifyQueries(2141911975, { emit -> emit("InventoryEntry") })
    // The driver's result carries the number of rows the statement affected.
    return result
  }

  /**
   * Inserts a new entry without inventoryId or cancelId, so those columns get whatever the table
   * definition supplies. Call lastInsertRowId afterwards to learn the id.
   */
  public fun insert(
    eventId: Int,
    outgoing: Boolean,
    num: Int,
    itemNum: Int,
    description: String,
    posIdent: String,
    checkTime: LocalDateTime,
    cancel: Boolean,
  ): QueryResult<Long> {
    val result = driver.execute(2109620808, """
    |INSERT INTO InventoryEntry (eventId, outgoing, num, itemNum, description, posIdent, checkTime, cancel)
    |VALUES (?, ?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 8) {
      // Indexes are one lower than in insertObject for the same fields, because inventoryId is not
      // in the column list.
      bindLong(0, InventoryEntryAdapter.eventIdAdapter.encode(eventId))
      bindBoolean(1, outgoing)
      bindLong(2, InventoryEntryAdapter.numAdapter.encode(num))
      bindLong(3, InventoryEntryAdapter.itemNumAdapter.encode(itemNum))
      bindString(4, description)
      bindString(5, posIdent)
      bindLong(6, InventoryEntryAdapter.checkTimeAdapter.encode(checkTime))
      bindBoolean(7, cancel)
    }
    // Same notification as insertObject, so live queries see the new row.
    notifyQueries(2109620808, { emit -> emit("InventoryEntry") })
    return result
  }

  /**
   * Sets cancelId on the row with the given inventoryId, or clears it when cancelID is null. The
   * cancel flag itself is left unchanged. The returned row count is zero when no row has that id.
   */
  public fun setCancelId(cancelID: Long?, inventoryId: Long): QueryResult<Long> {
    val result = driver.execute(-24510072, """
    |UPDATE InventoryEntry
    |SET cancelId=?
    |WHERE inventoryId=?
    """.trimMargin(), 2) {
      bindLong(0, cancelID)
      bindLong(1, inventoryId)
    }
    // Notifies listeners, because a changed cancelId can add or remove rows from
    // findOutByEventIdNumberNotCancelled.
    notifyQueries(-24510072, { emit -> emit("InventoryEntry") })
    return result
  }

  /**
   * Each inner Query class keeps its arguments, so execute can bind them again every time the
   * Query is run after a table change.
   */
  private inner class FindOutByEventIdNumberNotCancelledQuery<out T : Any>(
    public val eventId: Int,
    public val num: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listeners are keyed by table name, so any write that notifies "InventoryEntry" reaches this
     * query.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("InventoryEntry", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("InventoryEntry", listener = listener)
    }

    /**
     * outgoing=1 and cancel=0 compare the booleans as the integers they are stored as.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1626741311,
        """
    |SELECT InventoryEntry.inventoryId, InventoryEntry.eventId, InventoryEntry.outgoing, InventoryEntry.num, InventoryEntry.itemNum, InventoryEntry.description, InventoryEntry.posIdent, InventoryEntry.checkTime, InventoryEntry.cancel, InventoryEntry.cancelId FROM InventoryEntry WHERE eventId=? AND outgoing=1 AND num=? AND cancel=0 AND cancelId IS NULL ORDER BY itemNum
    """.trimMargin(), mapper, 2) {
      // eventId and num go through their adapters so they match the encoding used on insert.
      bindLong(0, InventoryEntryAdapter.eventIdAdapter.encode(eventId))
      bindLong(1, InventoryEntryAdapter.numAdapter.encode(num))
    }

    /**
     * Labels the query by its source file and query name.
     */
    override fun toString(): String = "InventoryEntry.sq:findOutByEventIdNumberNotCancelled"
  }

  /**
   * Single-key query; its only bound argument is the encoded eventId.
   */
  private inner class FindByEventIdQuery<out T : Any>(
    public val eventId: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("InventoryEntry", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("InventoryEntry", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-228342570,
        """SELECT InventoryEntry.inventoryId, InventoryEntry.eventId, InventoryEntry.outgoing, InventoryEntry.num, InventoryEntry.itemNum, InventoryEntry.description, InventoryEntry.posIdent, InventoryEntry.checkTime, InventoryEntry.cancel, InventoryEntry.cancelId FROM InventoryEntry WHERE eventId=?""",
        mapper, 1) {
      bindLong(0, InventoryEntryAdapter.eventIdAdapter.encode(eventId))
    }

    override fun toString(): String = "InventoryEntry.sq:findByEventId"
  }

  /**
   * Query over the raw inventoryId, which has no adapter in this class.
   */
  private inner class FindByInventoryIdQuery<out T : Any>(
    public val inventoryId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("InventoryEntry", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("InventoryEntry", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-832759144,
        """SELECT InventoryEntry.inventoryId, InventoryEntry.eventId, InventoryEntry.outgoing, InventoryEntry.num, InventoryEntry.itemNum, InventoryEntry.description, InventoryEntry.posIdent, InventoryEntry.checkTime, InventoryEntry.cancel, InventoryEntry.cancelId FROM InventoryEntry WHERE inventoryId=?""",
        mapper, 1) {
      // Bound as is, matching insertObject, which also binds inventoryId without conversion.
      bindLong(0, inventoryId)
    }

    override fun toString(): String = "InventoryEntry.sq:findByInventoryId"
  }

  /**
   * Keeps all three keys so that reruns after a notification look up the same article.
   */
  private inner class FindLastQuery<out T : Any>(
    public val eventId: Int,
    public val num: Int,
    public val itemNum: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("InventoryEntry", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("InventoryEntry", listener = listener)
    }

    /**
     * The sort runs on the Long that checkTimeAdapter produces, so "latest" follows time order
     * only if that encoding does.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1100197954,
        """
    |SELECT InventoryEntry.inventoryId, InventoryEntry.eventId, InventoryEntry.outgoing, InventoryEntry.num, InventoryEntry.itemNum, InventoryEntry.description, InventoryEntry.posIdent, InventoryEntry.checkTime, InventoryEntry.cancel, InventoryEntry.cancelId FROM InventoryEntry
    |WHERE eventId=? AND num=? AND itemNum=?
    |ORDER BY checkTime DESC LIMIT 1
    """.trimMargin(), mapper, 3) {
      bindLong(0, InventoryEntryAdapter.eventIdAdapter.encode(eventId))
      bindLong(1, InventoryEntryAdapter.numAdapter.encode(num))
      bindLong(2, InventoryEntryAdapter.itemNumAdapter.encode(itemNum))
    }

    override fun toString(): String = "InventoryEntry.sq:findLast"
  }

  /**
   * The nullable fields decide both the SQL text and the bound values on each run.
   */
  private inner class SearchQuery<out T : Any>(
    public val eventId: Int,
    public val outgoing: Boolean?,
    public val text: String?,
    public val basketNumber: Int?,
    public val articleNumber: Int?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("InventoryEntry", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("InventoryEntry", listener = listener)
    }

    /**
     * The SQL text depends on which filters are null, so a fixed statement identifier would not
     * fit and null is passed instead. A null filter compares its column with IS, and a set one
     * with =. Either way the leading "? IS NULL" term is true for a null argument, so that
     * condition passes every row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT InventoryEntry.inventoryId, InventoryEntry.eventId, InventoryEntry.outgoing, InventoryEntry.num, InventoryEntry.itemNum, InventoryEntry.description, InventoryEntry.posIdent, InventoryEntry.checkTime, InventoryEntry.cancel, InventoryEntry.cancelId FROM InventoryEntry WHERE eventId=?
    | AND (? IS NULL OR outgoing${if (outgoing == null) " IS " else "="}?)
    | AND (? IS NULL OR description LIKE ?)
    | AND (? IS NULL OR num${if (basketNumber == null) " IS " else "="}?)
    | AND (? IS NULL OR itemNum${if (articleNumber == null) " IS " else "="}?)
    |ORDER BY checkTime DESC LIMIT 10000
    """.trimMargin(), mapper, 9) {
      // Each value is encoded once and bound twice, because every optional filter uses two
      // placeholders: one for the null test and one for the comparison.
      val encodedBasketNumber = basketNumber?.let{ InventoryEntryAdapter.numAdapter.encode(it) }
      val encodedArticleNumber = articleNumber?.let{ InventoryEntryAdapter.itemNumAdapter.encode(it) }
      // After eventId, the bindings come in pairs: outgoing at 1 and 2, text at 3 and 4, basket at
      // 5 and 6, article at 7 and 8. This order must match the placeholders in the SQL, nine in
      // total.
      bindLong(0, InventoryEntryAdapter.eventIdAdapter.encode(eventId))
      bindBoolean(1, outgoing)
      bindBoolean(2, outgoing)
      bindString(3, text)
      bindString(4, text)
      bindLong(5, encodedBasketNumber)
      bindLong(6, encodedBasketNumber)
      bindLong(7, encodedArticleNumber)
      bindLong(8, encodedArticleNumber)
    }

    override fun toString(): String = "InventoryEntry.sq:search"
  }

  /**
   * Count query whose mapper reads the single count column.
   */
  private inner class HasEntriesQuery<out T : Any>(
    public val eventId: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("InventoryEntry", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("InventoryEntry", listener = listener)
    }

    /**
     * The eventId filter alone decides the count, with no check on direction or cancellation.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-174364507,
        """SELECT count(*) FROM InventoryEntry WHERE eventId=?""", mapper, 1) {
      bindLong(0, InventoryEntryAdapter.eventIdAdapter.encode(eventId))
    }

    override fun toString(): String = "InventoryEntry.sq:hasEntries"
  }

  /**
   * Keeps the threshold time so that reruns after a notification compare against the same moment.
   */
  private inner class HasEntriesAfterQuery<out T : Any>(
    public val eventId: Int,
    public val checkTime: LocalDateTime,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("InventoryEntry", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("InventoryEntry", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-392606665,
        """SELECT count(*) FROM InventoryEntry WHERE eventId=? AND checkTime>?""", mapper, 2) {
      bindLong(0, InventoryEntryAdapter.eventIdAdapter.encode(eventId))
      // checkTime is encoded with the same adapter as on insert, so > compares encoded Longs. That
      // matches chronological order only if the encoding preserves it.
      bindLong(1, InventoryEntryAdapter.checkTimeAdapter.encode(checkTime))
    }

    /**
     * Labels the query by its source file and query name.
     */
    override fun toString(): String = "InventoryEntry.sq:hasEntriesAfter"
  }
}
