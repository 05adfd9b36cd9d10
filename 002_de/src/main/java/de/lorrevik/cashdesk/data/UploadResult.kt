/*
 * Holds an upload's outcome, where the defaults mean nothing booked, zero errors, and null event,
 * items and error.
 */
package de.lorrevik.cashdesk.data

import java.math.BigDecimal

data class UploadResult(
    val countBooked: Int = 0,
    val sumBooked: BigDecimal = BigDecimal(0),
    val countError: Int = 0,
    val errorTexts: Array<String?>? = null,
    val event: EventData? = null,
    val items: List<ItemData>? = null,
    val error: String? = null
)
