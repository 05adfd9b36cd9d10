/*
 * Reads, inserts and deletes the NumberItem rows of one event through a SqlDriver, converting
 * values with the NumberItem.Adapter. Writes call notifyQueries with the table name "NumberItem",
 * and FindByEventIdQuery listens on that same name, so live findByEventId results run again after
 * any insert or delete. Column and bind positions must match the SQL order.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import java.math.BigDecimal

public class NumberItemQueries(
    driver: SqlDriver,
    private val NumberItemAdapter: NumberItem.Adapter,
) : TransacterImpl(driver) {
    /**
     * Reads columns by position 0–7 from SELECT *, so the table's column order must match the
     * mapper's parameter order; a null in any column except size or color fails at the !!.
     */
    public fun <T : Any> findByEventId(eventId: Int, mapper: (
        itemId: Int,
        eventId: Int,
        basketNumber: Int,
        articleNumber: Int,
        text: String,
        size: String?,
        color: String?,
        price: BigDecimal,
    ) -> T): Query<T> = FindByEventIdQuery(eventId) { cursor ->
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
     * Maps each row straight into NumberItem; eventId_ keeps the lambda parameter from shadowing
     * the method's eventId.
     */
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
        price: BigDecimal,
    ) {
        // itemId is not bound here, and bind indices 0–6 follow this column list, not the
        // NumberItem field order.
        driver.execute(-1787755058, """
        |INSERT INTO NumberItem(eventId, basketNumber, articleNumber, text, size, color, price)
        |VALUES(?,?, ?,?,?,?,?)
        """.trimMargin(), 7) {
            bindLong(0, NumberItemAdapter.eventIdAdapter.encode(eventId))
            bindLong(1, NumberItemAdapter.basketNumberAdapter.encode(basketNumber))
            bindLong(2, NumberItemAdapter.articleNumberAdapter.encode(articleNumber))
            bindString(3, text)
            bindString(4, size)
            bindString(5, color)
            bindLong(6, NumberItemAdapter.priceAdapter.encode(price))
        }
        // Signals the listeners on "NumberItem", the name every FindByEventIdQuery registers
        // under, so they run again.
        notifyQueries(-1787755058) { emit ->
            emit("NumberItem")
        }
    }

    public fun deleteAllItemsForEvent(eventId: Int) {
        // The notification below runs even when no row matched.
        driver.execute(-1485584400, """DELETE FROM NumberItem WHERE eventId=?""", 1) {
            bindLong(0, NumberItemAdapter.eventIdAdapter.encode(eventId))
        }
        notifyQueries(-1485584400) { emit ->
            emit("NumberItem")
        }
    }

    /**
     * eventId is kept and bound again on every execute, so each run reads the current rows.
     */
    private inner class FindByEventIdQuery<out T : Any>(
        @Suppress("UNUSED_PARAMETER")
        public val eventId: Int,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * Listens to the whole table, so a change to any event's items notifies this query.
         */
        override fun addListener(listener: Query.Listener) {
            driver.addListener("NumberItem", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("NumberItem", listener = listener)
        }

        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
                driver.executeQuery(326966928, """SELECT * FROM NumberItem WHERE eventId=?""",
                mapper, 1) {
            bindLong(0, NumberItemAdapter.eventIdAdapter.encode(eventId))
        }

        override fun toString(): String = "NumberItem.sq:findByEventId"
    }
}
