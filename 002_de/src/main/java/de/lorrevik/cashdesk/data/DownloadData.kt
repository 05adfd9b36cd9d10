/*
 * Holds downloaded event and item data, or an error text.
 */
package de.lorrevik.cashdesk.data

data class DownloadData(
    val event: EventData?,
    val items: List<ItemData>?,
    val error:String?,
) {
    /**
     * Sets all three fields to null.
     */
    constructor() : this(null, null, null)
}
