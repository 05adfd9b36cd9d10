/*
 * Reads, writes and reports on the CashPoint table through a SqlDriver, with one extra read that
 * totals JournalEntry rows for a single event. Each read returns a lazy Query whose cursor lambda
 * decodes the columns by position, passes some through the CashPoint or JournalEntry adapters, and
 * hands the values to a caller-supplied mapper; the overloads without a mapper build CashPoint or
 * RevenueData from them. Each write runs driver.execute and then notifyQueries with the
 * "CashPoint" table. Queries that registered a listener on that table through addListener are then
 * told to re-run. The column index used by a read's cursor lambda or a write's bind calls must
 * match the position of that column in its SQL text.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

import de.lorrevik.cashdesk.data.Money

import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime

/**
 * The adapters turn stored Long or String values into typed fields and back, and TransacterImpl
 * supplies the driver and notifyQueries used by every write below.
 */
public class CashPointQueries(
  driver: SqlDriver,
  private val CashPointAdapter: CashPoint.Adapter,
  private val JournalEntryAdapter: JournalEntry.Adapter,
) : TransacterImpl(driver) {
  /**
   * Nothing runs until the returned Query is executed. Indices 0 to 22 follow the SELECT list in
   * FindByEventIdQuery, so a column reorder there must be mirrored here. Columns read with !!
   * throw NullPointerException if the stored value is NULL. Columns 11, 12 and 22 are decoded only
   * when present, and columns 15, 17 and 19 pass through as nullable strings.
   */
  public fun <T : Any> findByEventId(eventId: Int, mapper: (
    eventId: Int,
    inventoryOnly: Boolean,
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
    lastInventoryExport: LocalDateTime?,
    colorBlock: Int,
    colorSchema: Int,
    col1name: String?,
    col2show: Boolean,
    col2name: String?,
    col3show: Boolean,
    col3name: String?,
    buyerFee: Int,
    buyerRound: Int,
    loadTimestamp: LocalDateTime?,
  ) -> T): Query<T> = FindByEventIdQuery(eventId) { cursor ->
    mapper(
      CashPointAdapter.eventIdAdapter.decode(cursor.getLong(0)!!),
      cursor.getBoolean(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      CashPointAdapter.eventDateAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)!!,
      CashPointAdapter.itemsPerNumberAdapter.decode(cursor.getLong(6)!!),
      CashPointAdapter.maxPriceAdapter.decode(cursor.getLong(7)!!),
      cursor.getBoolean(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getLong(11)?.let { CashPointAdapter.lastJournalExportAdapter.decode(it) },
      cursor.getLong(12)?.let { CashPointAdapter.lastInventoryExportAdapter.decode(it) },
      CashPointAdapter.colorBlockAdapter.decode(cursor.getLong(13)!!),
      CashPointAdapter.colorSchemaAdapter.decode(cursor.getLong(14)!!),
      cursor.getString(15),
      cursor.getBoolean(16)!!,
      cursor.getString(17),
      cursor.getBoolean(18)!!,
      cursor.getString(19),
      CashPointAdapter.buyerFeeAdapter.decode(cursor.getLong(20)!!),
      CashPointAdapter.buyerRoundAdapter.decode(cursor.getLong(21)!!),
      cursor.getLong(22)?.let { CashPointAdapter.loadTimestampAdapter.decode(it) }
    )
  }

  /**
   * The first lambda parameter is named eventId_ so it does not shadow this function's eventId
   * argument. The mapper copies all 23 values into CashPoint in declaration order.
   */
  public fun findByEventId(eventId: Int): Query<CashPoint> = findByEventId(eventId) { eventId_,
      inventoryOnly, path, eventName, eventDate, country, itemsPerNumber, maxPrice, closed,
      securityCode, cashPointName, lastJournalExport, lastInventoryExport, colorBlock, colorSchema,
      col1name, col2show, col2name, col3show, col3name, buyerFee, buyerRound, loadTimestamp ->
    CashPoint(
      eventId_,
      inventoryOnly,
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
      lastInventoryExport,
      colorBlock,
      colorSchema,
      col1name,
      col2show,
      col2name,
      col3show,
      col3name,
      buyerFee,
      buyerRound,
      loadTimestamp
    )
  }

  /**
   * Returns only rows with closed=0, sorted by the stored eventDate value in descending order. The
   * table list "CashPoint" is what ties this Query to notifyQueries, so every write in this class
   * makes it re-run. This cursor mapping repeats findByEventId's and must stay in step with its
   * own SELECT list.
   */
  public fun <T : Any> getAllOpenEvents(mapper: (
    eventId: Int,
    inventoryOnly: Boolean,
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
    lastInventoryExport: LocalDateTime?,
    colorBlock: Int,
    colorSchema: Int,
    col1name: String?,
    col2show: Boolean,
    col2name: String?,
    col3show: Boolean,
    col3name: String?,
    buyerFee: Int,
    buyerRound: Int,
    loadTimestamp: LocalDateTime?,
  ) -> T): Query<T> = Query(-661638770, arrayOf("CashPoint"), driver, "CashPoint.sq",
      "getAllOpenEvents",
      """
      |SELECT CashPoint.eventId, CashPoint.inventoryOnly, CashPoint.path, CashPoint.eventName, CashPoint.eventDate, CashPoint.country, CashPoint.itemsPerNumber, CashPoint.maxPrice, CashPoint.closed, CashPoint.securityCode, CashPoint.cashPointName, CashPoint.lastJournalExport, CashPoint.lastInventoryExport, CashPoint.colorBlock, CashPoint.colorSchema, CashPoint.col1name, CashPoint.col2show, CashPoint.col2name, CashPoint.col3show, CashPoint.col3name, CashPoint.buyerFee, CashPoint.buyerRound, CashPoint.loadTimestamp FROM CashPoint WHERE closed=0 ORDER BY eventDate DESC
      """.trimMargin()) { cursor ->
    mapper(
      CashPointAdapter.eventIdAdapter.decode(cursor.getLong(0)!!),
      cursor.getBoolean(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!,
      CashPointAdapter.eventDateAdapter.decode(cursor.getString(4)!!),
      cursor.getString(5)!!,
      CashPointAdapter.itemsPerNumberAdapter.decode(cursor.getLong(6)!!),
      CashPointAdapter.maxPriceAdapter.decode(cursor.getLong(7)!!),
      cursor.getBoolean(8)!!,
      cursor.getString(9)!!,
      cursor.getString(10)!!,
      cursor.getLong(11)?.let { CashPointAdapter.lastJournalExportAdapter.decode(it) },
      cursor.getLong(12)?.let { CashPointAdapter.lastInventoryExportAdapter.decode(it) },
      CashPointAdapter.colorBlockAdapter.decode(cursor.getLong(13)!!),
      CashPointAdapter.colorSchemaAdapter.decode(cursor.getLong(14)!!),
      cursor.getString(15),
      cursor.getBoolean(16)!!,
      cursor.getString(17),
      cursor.getBoolean(18)!!,
      cursor.getString(19),
      CashPointAdapter.buyerFeeAdapter.decode(cursor.getLong(20)!!),
      CashPointAdapter.buyerRoundAdapter.decode(cursor.getLong(21)!!),
      cursor.getLong(22)?.let { CashPointAdapter.loadTimestampAdapter.decode(it) }
    )
  }

  /**
   * This is the CashPoint-building overload of getAllOpenEvents, and it maps the 23 columns in the
   * same order as the findByEventId overload.
   */
  public fun getAllOpenEvents(): Query<CashPoint> = getAllOpenEvents { eventId, inventoryOnly, path,
      eventName, eventDate, country, itemsPerNumber, maxPrice, closed, securityCode, cashPointName,
      lastJournalExport, lastInventoryExport, colorBlock, colorSchema, col1name, col2show, col2name,
      col3show, col3name, buyerFee, buyerRound, loadTimestamp ->
    CashPoint(
      eventId,
      inventoryOnly,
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
      lastInventoryExport,
      colorBlock,
      colorSchema,
      col1name,
      col2show,
      col2name,
      col3show,
      col3name,
      buyerFee,
      buyerRound,
      loadTimestamp
    )
  }

  /**
   * Yields one row when a CashPoint with this eventId exists and no row otherwise. The three
   * counts come from COUNT, which gives 0 rather than NULL, so they are read with !!. The SUM
   * columns are NULL when no journal row matches, hence nullable. For example, an event with no
   * cancellations gives countCancel 0 and canceledSales null. Sales and fee sums are decoded
   * through the JournalEntry adapters, while the cash and EC sums of salesPrice+buyerFee stay raw
   * Long.
   */
  public fun <T : Any> revenueData(eventId: Int, mapper: (
    eventName: String,
    eventDate: LocalDate,
    countSales: Long,
    countCancel: Long,
    countTransactions: Long,
    totalSales: Money?,
    totalBuyerFee: Money?,
    canceledSales: Money?,
    canceledBuyerFee: Money?,
    totalCash: Long?,
    canceledCash: Long?,
    totalEC: Long?,
    canceledEC: Long?,
  ) -> T): Query<T> = RevenueDataQuery(eventId) { cursor ->
    mapper(
      cursor.getString(0)!!,
      CashPointAdapter.eventDateAdapter.decode(cursor.getString(1)!!),
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)?.let { JournalEntryAdapter.salesPriceAdapter.decode(it) },
      cursor.getLong(6)?.let { JournalEntryAdapter.buyerFeeAdapter.decode(it) },
      cursor.getLong(7)?.let { JournalEntryAdapter.salesPriceAdapter.decode(it) },
      cursor.getLong(8)?.let { JournalEntryAdapter.buyerFeeAdapter.decode(it) },
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12)
    )
  }

  /**
   * This overload copies the thirteen values unchanged into RevenueData, keeping the nullable sums
   * as null.
   */
  public fun revenueData(eventId: Int): Query<RevenueData> = revenueData(eventId) { eventName,
      eventDate, countSales, countCancel, countTransactions, totalSales, totalBuyerFee,
      canceledSales, canceledBuyerFee, totalCash, canceledCash, totalEC, canceledEC ->
    RevenueData(
      eventName,
      eventDate,
      countSales,
      countCancel,
      countTransactions,
      totalSales,
      totalBuyerFee,
      canceledSales,
      canceledBuyerFee,
      totalCash,
      canceledCash,
      totalEC,
      canceledEC
    )
  }

  /**
   * INSERT OR REPLACE makes an insert that violates an existing row's uniqueness constraint delete
   * that row and write this one, instead of failing. The parameter named CashPoint shadows the
   * type name inside the body, so CashPoint.x refers to this instance's field. The count of 23
   * must equal the number of placeholders.
   */
  public fun save(CashPoint: CashPoint): QueryResult<Long> {
    val result = driver.execute(-561823171, """
        |INSERT OR REPLACE INTO CashPoint (eventId, inventoryOnly, path, eventName, eventDate, country, itemsPerNumber, maxPrice, closed, securityCode, cashPointName, lastJournalExport, lastInventoryExport, colorBlock, colorSchema, col1name, col2show, col2name, col3show, col3name, buyerFee, buyerRound, loadTimestamp)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 23) {
      bindLong(0, CashPointAdapter.eventIdAdapter.encode(CashPoint.eventId))
      bindBoolean(1, CashPoint.inventoryOnly)
      bindString(2, CashPoint.path)
      bindString(3, CashPoint.eventName)
      bindString(4, CashPointAdapter.eventDateAdapter.encode(CashPoint.eventDate))
      bindString(5, CashPoint.country)
      bindLong(6, CashPointAdapter.itemsPerNumberAdapter.encode(CashPoint.itemsPerNumber))
      bindLong(7, CashPointAdapter.maxPriceAdapter.encode(CashPoint.maxPrice))
      bindBoolean(8, CashPoint.closed)
      bindString(9, CashPoint.securityCode)
      bindString(10, CashPoint.cashPointName)
      // A null timestamp here, at index 12 and at index 22 becomes a SQL NULL bind, which the
      // reads decode back to null.
      bindLong(11, CashPoint.lastJournalExport?.let { CashPointAdapter.lastJournalExportAdapter.encode(it) })
      bindLong(12, CashPoint.lastInventoryExport?.let { CashPointAdapter.lastInventoryExportAdapter.encode(it) })
      bindLong(13, CashPointAdapter.colorBlockAdapter.encode(CashPoint.colorBlock))
      bindLong(14, CashPointAdapter.colorSchemaAdapter.encode(CashPoint.colorSchema))
      bindString(15, CashPoint.col1name)
      bindBoolean(16, CashPoint.col2show)
      bindString(17, CashPoint.col2name)
      bindBoolean(18, CashPoint.col3show)
      bindString(19, CashPoint.col3name)
      bindLong(20, CashPointAdapter.buyerFeeAdapter.encode(CashPoint.buyerFee))
      bindLong(21, CashPointAdapter.buyerRoundAdapter.encode(CashPoint.buyerRound))
      bindLong(22, CashPoint.loadTimestamp?.let { CashPointAdapter.loadTimestampAdapter.encode(it) })
    }
    // Runs only after the statement has executed, so listeners registered on "CashPoint"
    // (findByEventId, getAllOpenEvents, revenueData) re-query and see the new row.
    notifyQueries(-561823171) { emit ->
      emit("CashPoint")
    }
    return result
  }

  /**
   * Setting closed=1 drops the event from getAllOpenEvents. An eventId with no row updates nothing
   * and raises no error, and the result carries the driver's row count.
   */
  public fun setClosed(eventId: Int): QueryResult<Long> {
    val result = driver.execute(-987287634, """UPDATE CashPoint SET closed=1 WHERE eventId=?""", 1) {
      bindLong(0, CashPointAdapter.eventIdAdapter.encode(eventId))
    }
    notifyQueries(-987287634) { emit ->
      emit("CashPoint")
    }
    return result
  }

  /**
   * Passing null clears lastJournalExport. Only the row matching eventId is changed, and listeners
   * are notified even when nothing matched.
   */
  public fun setLastJournalExport(timestamp: LocalDateTime?, eventId: Int): QueryResult<Long> {
    val result = driver.execute(1946599251, """UPDATE CashPoint SET lastJournalExport=? WHERE eventId=?""",
        2) {
      bindLong(0, timestamp?.let { CashPointAdapter.lastJournalExportAdapter.encode(it) })
      bindLong(1, CashPointAdapter.eventIdAdapter.encode(eventId))
    }
    notifyQueries(1946599251) { emit ->
      emit("CashPoint")
    }
    return result
  }

  /**
   * This mirrors setLastJournalExport for the lastInventoryExport column, so null again stores SQL
   * NULL.
   */
  public fun setLastInventoryExport(timestamp: LocalDateTime?, eventId: Int): QueryResult<Long> {
    val result = driver.execute(-386795592, """UPDATE CashPoint SET lastInventoryExport=? WHERE eventId=?""",
        2) {
      bindLong(0, timestamp?.let { CashPointAdapter.lastInventoryExportAdapter.encode(it) })
      bindLong(1, CashPointAdapter.eventIdAdapter.encode(eventId))
    }
    notifyQueries(-386795592) { emit ->
      emit("CashPoint")
    }
    return result
  }

  /**
   * Keeps eventId as a field so that each re-execution after a notification binds the same key.
   */
  private inner class FindByEventIdQuery<out T : Any>(
    public val eventId: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listening on "CashPoint" alone is enough because this SELECT reads no other table.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("CashPoint", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CashPoint", listener = listener)
    }

    /**
     * The single placeholder gets the adapter-encoded eventId at index 0 on every execution.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-750949755,
        """SELECT CashPoint.eventId, CashPoint.inventoryOnly, CashPoint.path, CashPoint.eventName, CashPoint.eventDate, CashPoint.country, CashPoint.itemsPerNumber, CashPoint.maxPrice, CashPoint.closed, CashPoint.securityCode, CashPoint.cashPointName, CashPoint.lastJournalExport, CashPoint.lastInventoryExport, CashPoint.colorBlock, CashPoint.colorSchema, CashPoint.col1name, CashPoint.col2show, CashPoint.col2name, CashPoint.col3show, CashPoint.col3name, CashPoint.buyerFee, CashPoint.buyerRound, CashPoint.loadTimestamp FROM CashPoint WHERE eventId=?""",
        mapper, 1) {
      bindLong(0, CashPointAdapter.eventIdAdapter.encode(eventId))
    }

    /**
     * The label names the query as file:queryName, matching the names passed to the Query factory
     * in getAllOpenEvents.
     */
    override fun toString(): String = "CashPoint.sq:findByEventId"
  }

  /**
   * Reads both CashPoint and JournalEntry, so a notification for either table triggers a refresh.
   */
  private inner class RevenueDataQuery<out T : Any>(
    public val eventId: Int,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // Without "JournalEntry" here, booking or cancelling a journal entry would leave revenue
      // figures stale until something touched CashPoint.
      driver.addListener("CashPoint", "JournalEntry", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CashPoint", "JournalEntry", listener = listener)
    }

    /**
     * Every column is a correlated subquery over JournalEntry for the same event. Each subquery
     * filters on cancel (0 counts as a sale, 1 as cancelled) and, for the money split, on ec (0
     * counts as cash, 1 as EC). countTransactions counts distinct bookTime values among
     * non-cancelled entries, so three entries booked at two times give countSales 3 and
     * countTransactions 2. The cash and EC totals include buyerFee, unlike totalSales.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-354721498,
        """
        |SELECT e.eventName, e.eventDate,
        |   (SELECT COUNT(j.journalId) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=0) AS countSales,
        |   (SELECT COUNT(j.journalId) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=1) AS countCancel,
        |   (SELECT COUNT(DISTINCT j.bookTime) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=0) AS countTransactions,
        |   (SELECT SUM(j.salesPrice) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=0) AS totalSales,
        |   (SELECT SUM(j.buyerFee) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=0) AS totalBuyerFee,
        |   (SELECT SUM(j.salesPrice) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=1) AS canceledSales,
        |   (SELECT SUM(j.buyerFee) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=1) AS canceledBuyerFee,
        |   (SELECT SUM(j.salesPrice+j.buyerFee) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=0 AND j.ec=0) AS totalCash,
        |   (SELECT SUM(j.salesPrice+j.buyerFee) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=1 AND j.ec=0) AS canceledCash,
        |   (SELECT SUM(j.salesPrice+j.buyerFee) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=0 AND j.ec=1) AS totalEC,
        |   (SELECT SUM(j.salesPrice+j.buyerFee) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=1 AND j.ec=1) AS canceledEC
        |FROM CashPoint e
        |WHERE e.eventId=?
        """.trimMargin(), mapper, 1) {
      // The same encoded eventId is bound once and shared by the outer WHERE and all correlated
      // subqueries through e.eventId.
      bindLong(0, CashPointAdapter.eventIdAdapter.encode(eventId))
    }

    /**
     * This label is reported as the query's identity in logs and debugging output.
     */
    override fun toString(): String = "CashPoint.sq:revenueData"
  }
}
