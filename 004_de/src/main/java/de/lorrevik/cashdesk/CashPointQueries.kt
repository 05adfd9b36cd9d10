/*
 * Reads and writes the CashPoint table, where each row describes one event's cash desk, and sums
 * that event's JournalEntry rows into revenue figures. Each read comes in two forms: a generic one
 * that decodes cursor columns by position through the adapters and passes them to a caller's
 * mapper, and an overload that builds CashPoint or RevenueData from the same values. Each write
 * runs through the driver and then notifies the CashPoint table, so every query listening on that
 * table is told to re-run. Positional reads of SELECT * depend on the table's column order
 * matching the indices used here.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

import de.lorrevik.cashdesk.data.Money

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime

/**
 * The two adapter sets convert between Kotlin types such as LocalDate, LocalDateTime, Money and
 * Int and the Long or String values stored in the database. Revenue amounts are decoded with
 * JournalEntry's salesPrice adapter.
 */
class CashPointQueries(
  driver: SqlDriver,
  private val CashPointAdapter: CashPoint.Adapter,
  private val JournalEntryAdapter: JournalEntry.Adapter,
) : TransacterImpl(driver) {
  /**
   * Reads columns 0 to 17 by position. Every column except lastJournalExport (10) and the three
   * column names (13, 15, 17) is forced non-null with !!, so a NULL in any other column throws
   * when a row is mapped. lastJournalExport is decoded only when present and is otherwise passed
   * to the mapper as null.
   */
  public fun <T : Any> findByEventId(eventId: Int, mapper: (
    eventId: Int,
    path: String,
    eventName: String,
    eventDate: LocalDate,
    country: String,
    itemsPerNumber: Int,
    maxPrice: Money,
    closed: Boolean,
    securityCode: String,
    cashPointName: String,
    lastJournalExport: LocalDateTime?,
    colorBlock: Int,
    colorSchema: Int,
    col1name: String?,
    col2show: Boolean,
    col2name: String?,
    col3show: Boolean,
    col3name: String?,
  ) -> T): Query<T> = FindByEventIdQuery(eventId) { cursor ->
    mapper(
      CashPointAdapter.eventIdAdapter.decode(cursor.getLong(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      CashPointAdapter.eventDateAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)!!,
      CashPointAdapter.itemsPerNumberAdapter.decode(cursor.getLong(5)!!),
      CashPointAdapter.maxPriceAdapter.decode(cursor.getLong(6)!!),
      cursor.getBoolean(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getLong(10)?.let { CashPointAdapter.lastJournalExportAdapter.decode(it) },
      CashPointAdapter.colorBlockAdapter.decode(cursor.getLong(11)!!),
      CashPointAdapter.colorSchemaAdapter.decode(cursor.getLong(12)!!),
      cursor.getString(13),
      cursor.getBoolean(14)!!,
      cursor.getString(15),
      cursor.getBoolean(16)!!,
      cursor.getString(17)
    )
  }

  /**
   * Wraps the generic form with the CashPoint constructor. The lambda parameter is named eventId_
   * so that it stays distinct from the function's own eventId argument.
   */
  public fun findByEventId(eventId: Int): Query<CashPoint> = findByEventId(eventId) { eventId_, path,
      eventName, eventDate, country, itemsPerNumber, maxPrice, closed, securityCode,
      cashPointName, lastJournalExport, colorBlock, colorSchema, col1name, col2show, col2name,
      col3show, col3name ->
    CashPoint(
      eventId_,
      path,
      eventName,
      eventDate,
      country,
      itemsPerNumber,
      maxPrice,
      closed,
      securityCode,
      cashPointName,
      lastJournalExport,
      colorBlock,
      colorSchema,
      col1name,
      col2show,
      col2name,
      col3show,
      col3name
    )
  }

  /**
   * Uses a plain Query rather than a dedicated class because the statement has no parameters. It
   * returns only events with closed=0, sorted by the stored text form of eventDate in descending
   * order. When no event is open, no rows come back.
   */
  public fun <T : Any> getAllOpenEvents(mapper: (
    eventId: Int,
    path: String,
    eventName: String,
    eventDate: LocalDate,
    country: String,
    itemsPerNumber: Int,
    maxPrice: Money,
    closed: Boolean,
    securityCode: String,
    cashPointName: String,
    lastJournalExport: LocalDateTime?,
    colorBlock: Int,
    colorSchema: Int,
    col1name: String?,
    col2show: Boolean,
    col2name: String?,
    col3show: Boolean,
    col3name: String?,
  ) -> T): Query<T> = Query(-661638770, arrayOf("CashPoint"), driver, "CashPoint.sq",
      "getAllOpenEvents", "SELECT * FROM CashPoint WHERE closed=0 ORDER BY eventDate DESC") {
      cursor ->
    mapper(
      CashPointAdapter.eventIdAdapter.decode(cursor.getLong(0)!!),
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      CashPointAdapter.eventDateAdapter.decode(cursor.getString(3)!!),
      cursor.getString(4)!!,
      CashPointAdapter.itemsPerNumberAdapter.decode(cursor.getLong(5)!!),
      CashPointAdapter.maxPriceAdapter.decode(cursor.getLong(6)!!),
      cursor.getBoolean(7)!!,
      cursor.getString(8)!!,
      cursor.getString(9)!!,
      cursor.getLong(10)?.let { CashPointAdapter.lastJournalExportAdapter.decode(it) },
      CashPointAdapter.colorBlockAdapter.decode(cursor.getLong(11)!!),
      CashPointAdapter.colorSchemaAdapter.decode(cursor.getLong(12)!!),
      cursor.getString(13),
      cursor.getBoolean(14)!!,
      cursor.getString(15),
      cursor.getBoolean(16)!!,
      cursor.getString(17)
    )
  }

  /**
   * Builds CashPoint from the same positional mapping that findByEventId uses, so both reads stay
   * in step with the column order.
   */
  public fun getAllOpenEvents(): Query<CashPoint> = getAllOpenEvents { eventId, path, eventName,
      eventDate, country, itemsPerNumber, maxPrice, closed, securityCode, cashPointName,
      lastJournalExport, colorBlock, colorSchema, col1name, col2show, col2name, col3show, col3name
      ->
    CashPoint(
      eventId,
      path,
      eventName,
      eventDate,
      country,
      itemsPerNumber,
      maxPrice,
      closed,
      securityCode,
      cashPointName,
      lastJournalExport,
      colorBlock,
      colorSchema,
      col1name,
      col2show,
      col2name,
      col3show,
      col3name
    )
  }

  /**
   * Decodes the nine columns produced by RevenueDataQuery. The three counts are forced non-null
   * because COUNT yields 0 when nothing matches. Each SUM yields NULL in that case, which is why
   * the four money values are nullable. For example, an event with only cash sales gives null, not
   * zero, for totalEC and canceledEC.
   */
  public fun <T : Any> revenueData(eventId: Int, mapper: (
    eventName: String,
    eventDate: LocalDate,
    countSales: Long,
    countCancel: Long,
    countTransactions: Long,
    totalCash: Money?,
    canceledCash: Money?,
    totalEC: Money?,
    canceledEC: Money?,
  ) -> T): Query<T> = RevenueDataQuery(eventId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      CashPointAdapter.eventDateAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)?.let { JournalEntryAdapter.salesPriceAdapter.decode(it) },
      cursor.getLong(6)?.let { JournalEntryAdapter.salesPriceAdapter.decode(it) },
      cursor.getLong(7)?.let { JournalEntryAdapter.salesPriceAdapter.decode(it) },
      cursor.getLong(8)?.let { JournalEntryAdapter.salesPriceAdapter.decode(it) }
    )
  }

  /**
   * Packs the same values into RevenueData, so callers must handle the nullable money totals
   * themselves.
   */
  public fun revenueData(eventId: Int): Query<RevenueData> = revenueData(eventId) { eventName,
      eventDate, countSales, countCancel, countTransactions, totalCash, canceledCash, totalEC,
      canceledEC ->
    RevenueData(
      eventName,
      eventDate,
      countSales,
      countCancel,
      countTransactions,
      totalCash,
      canceledCash,
      totalEC,
      canceledEC
    )
  }

  /**
   * INSERT OR REPLACE makes this an upsert. When the new row collides with a uniqueness
   * constraint, SQLite deletes the old row and inserts this one. Every column is therefore
   * overwritten, including closed and lastJournalExport.
   */
  public fun save(CashPoint: CashPoint) {
    driver.execute(-561823171,
        """
        |INSERT OR REPLACE INTO CashPoint (eventId, path, eventName, eventDate, country, itemsPerNumber, maxPrice, closed, securityCode, cashPointName, lastJournalExport, colorBlock, colorSchema, col1name, col2show, col2name, col3show, col3name)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 18) {
          // Bind indices are zero-based and follow the INSERT column list, 18 in all. Adding a
          // column means changing the count, the column list, the placeholders and these binds
          // together.
          bindLong(0, CashPointAdapter.eventIdAdapter.encode(CashPoint.eventId))
          bindString(1, CashPoint.path)
          bindString(2, CashPoint.eventName)
          bindString(3, CashPointAdapter.eventDateAdapter.encode(CashPoint.eventDate))
          bindString(4, CashPoint.country)
          bindLong(5, CashPointAdapter.itemsPerNumberAdapter.encode(CashPoint.itemsPerNumber))
          bindLong(6, CashPointAdapter.maxPriceAdapter.encode(CashPoint.maxPrice))
          bindBoolean(7, CashPoint.closed)
          bindString(8, CashPoint.securityCode)
          bindString(9, CashPoint.cashPointName)
          // A null timestamp binds SQL NULL, which findByEventId and getAllOpenEvents map back to
          // null.
          bindLong(10, CashPoint.lastJournalExport?.let { CashPointAdapter.lastJournalExportAdapter.encode(it) })
          bindLong(11, CashPointAdapter.colorBlockAdapter.encode(CashPoint.colorBlock))
          bindLong(12, CashPointAdapter.colorSchemaAdapter.encode(CashPoint.colorSchema))
          bindString(13, CashPoint.col1name)
          bindBoolean(14, CashPoint.col2show)
          bindString(15, CashPoint.col2name)
          bindBoolean(16, CashPoint.col3show)
          bindString(17, CashPoint.col3name)
        }
    // The notification reaches every query listening on CashPoint, including RevenueDataQuery, so
    // open event lists and revenue figures reload after a save.
    notifyQueries(-561823171, { emit -> emit("CashPoint") })
  }

  /**
   * Closing an event removes it from getAllOpenEvents. An eventId with no matching row updates
   * nothing.
   */
  public fun setClosed(eventId: Int) {
    driver.execute(-987287634, """UPDATE CashPoint SET closed=1 WHERE eventId=?""", 1) {
          bindLong(0, CashPointAdapter.eventIdAdapter.encode(eventId))
        }
    notifyQueries(-987287634, { emit -> emit("CashPoint") })
  }

  /**
   * Passing null clears the stored export time for the event.
   */
  public fun setLastJournalExport(timestamp: LocalDateTime?, eventId: Int) {
    driver.execute(1946599251, """UPDATE CashPoint SET lastJournalExport=? WHERE eventId=?""", 2) {
          bindLong(0, timestamp?.let { CashPointAdapter.lastJournalExportAdapter.encode(it) })
          bindLong(1, CashPointAdapter.eventIdAdapter.encode(eventId))
        }
    notifyQueries(1946599251, { emit -> emit("CashPoint") })
  }

  /**
   * Keeps eventId so the same statement is re-bound each time the query executes or refreshes.
   * Listeners attach only to CashPoint, the one table this statement reads.
   */
  private inner class FindByEventIdQuery<out T : Any>(
    public val eventId: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CashPoint", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CashPoint", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-750949755, """SELECT * FROM CashPoint WHERE eventId=?""", mapper, 1) {
      bindLong(0, CashPointAdapter.eventIdAdapter.encode(eventId))
    }

    override fun toString(): String = "CashPoint.sq:findByEventId"
  }

  /**
   * Listens on both CashPoint and JournalEntry because its result depends on both tables. Revenue
   * figures refresh only when writes to JournalEntry notify that table.
   */
  private inner class RevenueDataQuery<out T : Any>(
    public val eventId: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CashPoint", "JournalEntry", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CashPoint", "JournalEntry", listener = listener)
    }

    /**
     * Each subquery is tied to the outer event row through e.eventId. countTransactions counts
     * distinct bookTime values among non-cancelled entries, so items booked at the same bookTime
     * count as one transaction. For example, three entries at one time plus one at another give
     * countSales 4 and countTransactions 2. The cancel and ec flags split the four sums into sold
     * versus cancelled and cash versus EC.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-354721498, """
    |SELECT e.eventName, e.eventDate,
    |   (SELECT COUNT(j.journalId) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=0) AS countSales,
    |   (SELECT COUNT(j.journalId) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=1) AS countCancel,
    |   (SELECT COUNT(DISTINCT j.bookTime) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=0) AS countTransactions,
    |   (SELECT SUM(j.salesPrice) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=0 AND j.ec=0) AS totalCash,
    |   (SELECT SUM(j.salesPrice) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=1 AND j.ec=0) AS canceledCash,
    |   (SELECT SUM(j.salesPrice) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=0 AND j.ec=1) AS totalEC,
    |   (SELECT SUM(j.salesPrice) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=1 AND j.ec=1) AS canceledEC
    |FROM CashPoint e
    |WHERE e.eventId=?
        """.trimMargin(), mapper, 1) {
      bindLong(0, CashPointAdapter.eventIdAdapter.encode(eventId))
    }

    override fun toString(): String = "CashPoint.sq:revenueData"
  }
}
