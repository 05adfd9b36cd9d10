package de.lorrevik.cashdesk.data

import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateSerializer
import kotlinx.serialization.Serializable

/**
 * Serialized as one unit: eventDate goes through LocalDateSerializer, and every journal entry is
 * embedded here.
 */
@Serializable
data class JournalFileHeader(
    val version: Int,
    val ident: String,
    val eventId: Int,

    @kotlinx.serialization.Serializable(with = LocalDateSerializer::class)
    val eventDate: LocalDate,

    val journal: List<JournalEntryData>,
)
