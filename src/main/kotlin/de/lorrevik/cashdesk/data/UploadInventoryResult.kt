/*
 * Serializable upload result: success and error counts, plus optional error texts, event, items
 * and error message.
 */
package de.lorrevik.cashdesk.data

import kotlinx.serialization.Serializable

@Serializable
data class UploadInventoryResult(
    val count: Int = 0,
    val countError: Int = 0,
    val errorTexts: Array<String>? = null,
    val event: EventData? = null,
    val items: List<ItemData>? = null,
    val error: String? = null,
) {
    /**
     * Yields only the count, e.g. "count: 3".
     */
    val overview: String
        get() {
            return "count: $count"
        }

}
