/*
 * Models one inventory record with an outgoing flag, item fields, check time and optional cancel
 * link, plus column adapters for storage.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.ColumnAdapter
import kotlinx.datetime.LocalDateTime

data class InventoryEntry (
    val inventoryId: Long,
    val eventId: Int,
    val outgoing: Boolean,
    val num: Int,
    val itemNum: Int,
    val description: String,
    val posIdent: String,
    val checkTime: LocalDateTime,
    val cancel: Boolean,
    val cancelId: Long?,
){
    /**
     * Converts eventId, num, itemNum and checkTime to and from Long database columns.
     */
    class Adapter(
        val eventIdAdapter: ColumnAdapter<Int,Long>,
        val numAdapter: ColumnAdapter<Int,Long>,
        val itemNumAdapter: ColumnAdapter<Int, Long>,
        val checkTimeAdapter: ColumnAdapter<LocalDateTime, Long>,
    )
}
