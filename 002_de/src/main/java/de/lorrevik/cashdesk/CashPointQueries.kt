/*
 * Reads and writes event cash-point rows in the CashPoint table through a SqlDriver, using
 * CashPoint.Adapter and JournalEntry.Adapter to convert stored column values to domain types. Each
 * read returns a Query that re-runs when its listened tables change. Each write runs one statement
 * and then emits "CashPoint" through notifyQueries, which tells the open CashPoint queries to
 * refresh. revenueData joins per-event JournalEntry totals into one summary row.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import java.math.BigDecimal
import java.time.LocalDate
import java.time.LocalDateTime

/**
 * Both adapters are fixed at construction. Every read and write goes through them, so stored
 * values and the domain values they decode to stay in one format.
 */
class CashPointQueries(
    driver: SqlDriver,
    private val CashPointAdapter: CashPoint.Adapter,
    private val JournalEntryAdapter: JournalEntry.Adapter,
) : TransacterImpl(driver) {
    /**
     * Cursor indexes 0 to 10 follow the table's column order, because the query selects every
     * column. Reordering the table's columns would shift these positions. Every column except
     * lastJournalExport is unwrapped with !!, so a NULL in any other column fails while rows are
     * being mapped.
     */
    public fun <T : Any> findByEventId(eventId: Int, mapper: (
        eventId: Int,
        path: String,
        eventName: String,
        eventDate: LocalDate,
        country: String,
        itemsPerNumber: Int,
        maxPrice: BigDecimal,
        closed: Boolean,
        securityCode: String,
        cashPointName: String,
        lastJournalExport: LocalDateTime?,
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
            cursor.getLong(10)?.let { CashPointAdapter.lastJournalExportAdapter.decode(it) }
        )
    }

    /**
     * The mapper's first parameter is named eventId_ because eventId is already a parameter of
     * this method.
     */
    public fun findByEventId(eventId: Int): Query<CashPoint> = findByEventId(eventId) { eventId_, path, eventName, eventDate, country, itemsPerNumber, maxPrice, closed, securityCode, cashPointName, lastJournalExport ->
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
            lastJournalExport
        )
    }

    /**
     * Rows come back only where closed is 0, in ascending eventId order. The query lists only
     * "CashPoint" as its table, so it refreshes after save, setClosed and setLastJournalExport.
     */
    public fun <T : Any> getAllOpenEvents(mapper: (
        eventId: Int,
        path: String,
        eventName: String,
        eventDate: LocalDate,
        country: String,
        itemsPerNumber: Int,
        maxPrice: BigDecimal,
        closed: Boolean,
        securityCode: String,
        cashPointName: String,
        lastJournalExport: LocalDateTime?,
    ) -> T): Query<T> = Query(-661638770, arrayOf("CashPoint"), driver, "CashPoint.sq", "getAllOpenEvents",
        "SELECT * FROM CashPoint WHERE closed=0 ORDER BY eventId ASC") { cursor ->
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
      cursor.getLong(10)?.let { CashPointAdapter.lastJournalExportAdapter.decode(it) }
    )
  }

    /**
     * Builds a CashPoint from each open row, with arguments in the same order as the mapper's
     * parameters.
     */
    public fun getAllOpenEvents(): Query<CashPoint> = getAllOpenEvents { eventId, path, eventName, eventDate, country, itemsPerNumber, maxPrice, closed, securityCode, cashPointName, lastJournalExport ->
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
            lastJournalExport
        )
    }

    /**
     * The four money totals are nullable because SQL SUM yields NULL when no journal rows match,
     * while COUNT yields 0. All four totals are decoded with salesPriceAdapter, since they are
     * sums of the stored salesPrice column.
     */
    public fun <T : Any> revenueData(eventId: Int, mapper: (
        eventName: String,
        eventDate: LocalDate,
        countSales: Long,
        countCancel: Long,
        countTransactions: Long,
        totalCash: BigDecimal?,
        canceledCash: BigDecimal?,
        totalEC: BigDecimal?,
        canceledEC: BigDecimal?,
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
     * If no CashPoint row has this eventId, the query returns no rows, so no RevenueData is
     * produced.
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
     * The INSERT OR REPLACE statement updates a row in place when it conflicts with a unique key,
     * so calling save again with the same key replaces the row rather than adding one.
     */
    public fun save(CashPoint: CashPoint) {
        // trimMargin removes everything up to and including the leading '|' on each line before
        // the statement is sent. The final 11 is the number of placeholders bound below.
        driver.execute(-561823171, """
        |INSERT OR REPLACE INTO CashPoint (eventId, path, eventName, eventDate, country, itemsPerNumber, maxPrice, closed, securityCode, cashPointName, lastJournalExport)
      |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 11) {
      bindLong(0, CashPointAdapter.eventIdAdapter.encode(CashPoint.eventId))
      bindString(1, CashPoint.path)
      bindString(2, CashPoint.eventName)
      bindString(3, CashPointAdapter.eventDateAdapter.encode(CashPoint.eventDate))
      bindString(4, CashPoint.country)
      bindLong(5, CashPointAdapter.itemsPerNumberAdapter.encode(CashPoint.itemsPerNumber))
      // maxPrice is stored as a Long through its adapter and decoded back to BigDecimal when read.
      bindLong(6, CashPointAdapter.maxPriceAdapter.encode(CashPoint.maxPrice))
      bindBoolean(7, CashPoint.closed)
      bindString(8, CashPoint.securityCode)
      bindString(9, CashPoint.cashPointName)
      // A null lastJournalExport binds SQL NULL, which the reads map back to null.
      bindLong(10, CashPoint.lastJournalExport?.let { CashPointAdapter.lastJournalExportAdapter.encode(it) })
    }
    // Emitting "CashPoint" refreshes findByEventId, getAllOpenEvents and revenueData listeners.
    notifyQueries(-561823171) { emit ->
      emit("CashPoint")
    }
  }

    /**
     * After this update the event no longer appears in getAllOpenEvents. An eventId that matches
     * no row changes nothing, but listeners are still notified.
     */
    public fun setClosed(eventId: Int) {
        driver.execute(-987287634, """UPDATE CashPoint SET closed=1 WHERE eventId=?""", 1) {
      bindLong(0, CashPointAdapter.eventIdAdapter.encode(eventId))
    }
    notifyQueries(-987287634) { emit ->
      emit("CashPoint")
    }
  }

    /**
     * Parameters follow the placeholder order in the statement: the timestamp is bound first and
     * the eventId second. Passing null clears the stored export time.
     */
    public fun setLastJournalExport(timestamp: LocalDateTime?, eventId: Int) {
        driver.execute(1946599251, """UPDATE CashPoint SET lastJournalExport=? WHERE eventId=?""", 2) {
      bindLong(0, timestamp?.let { CashPointAdapter.lastJournalExportAdapter.encode(it) })
      bindLong(1, CashPointAdapter.eventIdAdapter.encode(eventId))
    }
    notifyQueries(1946599251) { emit ->
      emit("CashPoint")
    }
  }

    /**
     * The result depends on both tables, so listeners are registered for "CashPoint" and
     * "JournalEntry". A new journal booking therefore refreshes the totals.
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
         * countTransactions counts distinct bookTime values among non-cancelled entries. For
         * example, three sales where two share a bookTime give countSales 3 and countTransactions
         * 2. The cancel flag and the ec flag split the sums into four groups: cash sales,
         * cancelled cash, EC sales and cancelled EC.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(
                -354721498,
                """|SELECT e.eventName, e.eventDate,
      |   (SELECT COUNT(j.journalId) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=0) AS countSales,
      |   (SELECT COUNT(j.journalId) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=1) AS countCancel,
      |   (SELECT COUNT(DISTINCT j.bookTime) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=0) AS countTransactions,
      |   (SELECT SUM(j.salesPrice) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=0 AND j.ec=0) AS totalCash,
      |   (SELECT SUM(j.salesPrice) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=1 AND j.ec=0) AS canceledCash,
      |   (SELECT SUM(j.salesPrice) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=0 AND j.ec=1) AS totalEC,
      |   (SELECT SUM(j.salesPrice) FROM JournalEntry j WHERE j.eventId=e.eventId AND j.cancel=1 AND j.ec=1) AS canceledEC
      |FROM CashPoint e
      |WHERE e.eventId=?""".trimMargin(),
                mapper,
                1
            ) {
                bindLong(0, CashPointAdapter.eventIdAdapter.encode(eventId))
            }

        /**
         * Gives a readable label for this query, combining the file name and the query name.
         */
        override fun toString(): String = "CashPoint.sq:revenueData"
    }

    /**
     * Holds the eventId so that each execute, including re-runs after a change notification, binds
     * the same key.
     */
    private inner class FindByEventIdQuery<out T : Any>(
        public val eventId: Int,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Only CashPoint changes refresh this query, because it reads nothing from JournalEntry.
         */
        override fun addListener(listener: Listener) {
            driver.addListener("CashPoint", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("CashPoint", listener = listener)
        }

        /**
         * SELECT * keeps the column order that the cursor indexes in findByEventId depend on.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(
                -750949755,
                """SELECT * FROM CashPoint WHERE eventId=?""",
                mapper,
                1
            ) {
                bindLong(0, CashPointAdapter.eventIdAdapter.encode(eventId))
            }

        override fun toString(): String = "CashPoint.sq:findByEventId"
    }
}
