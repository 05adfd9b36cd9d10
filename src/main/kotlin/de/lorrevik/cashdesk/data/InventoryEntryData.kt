/*
 * Serializable record of one inventory check, with event and item numbers, an outgoing flag,
 * posIdent, check time and a cancel flag.
 */
package de.lorrevik.cashdesk.data

import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.Serializable

@Serializable
data class InventoryEntryData(
    val inventoryId: Long,
    val eventId: Int,
    val outgoing: Boolean,
    val num: Int,
    val itemNum: Int,
    val posIdent: String,
    val checkTime: LocalDateTime,
    val cancel: Boolean
)
