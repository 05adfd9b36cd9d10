/*
 * Immutable value pairing a version, ident, event id and date with journal entries.
 */
package de.lorrevik.cashdesk.data

import de.lorrevik.cashdesk.JournalEntry
import java.time.LocalDate

data class JournalFileHeader(
    val version: Int,
    val ident: String,
    val eventId: Int,
    val eventDate: LocalDate,
    val journal: List<JournalEntry>

)
