/*
 * Bundles an upload's identifiers, event id and date, and journal entries, with download false by
 * default.
 */
package de.lorrevik.cashdesk.data

import de.lorrevik.cashdesk.JournalEntry
import java.time.LocalDate

data class UploadData(
    val version: Int,
    val ident: String,
    val code: String,
    val eventId: Int,
    val eventDate: LocalDate,
    val journal: List<JournalEntry>,
    val download: Boolean = false
)
