/*
 * Serializable journal file layout: format version, ident, event id and date, followed by the
 * journal entries themselves.
 */
package de.lorrevik.cashdesk.data

import kotlinx.datetime.LocalDate
import kotlinx.serialization.Serializable

@Serializable
data class JournalFileHeader(
    val version: Int,
    val ident: String,
    val eventId: Int,
    val eventDate: LocalDate,
    val journal: List<JournalEntryData>,
)
