/*
 * Immutable value describing one event and its settings.
 */
package de.lorrevik.cashdesk.data

import java.time.LocalDate

data class EventData(
    val eventId: Int,
    val path: String,
    val name: String,
    val date: LocalDate,
    val country: String,
    val itemsPerNumber: Int,
    val extMaxPrice: Boolean
) {
    /**
     * The no-argument constructor fills in placeholders, including today's date and country "de".
     */
    @Suppress("unused")
    constructor() : this(
        0, "", "name", LocalDate.now(), "de", 0, false
    )

}
