/*
 * A kotlinx-serializable download result that holds event data, item data or an error message,
 * each of which may be null.
 */
package de.lorrevik.cashdesk.data

import kotlinx.serialization.Serializable

@Serializable
data class DownloadData(
    val event: EventData?,
    val items: List<ItemData>?,
    val error: String?
) {
    /**
     * Gives an empty result with all three fields null.
     */
    constructor() : this(null, null, null)
}
