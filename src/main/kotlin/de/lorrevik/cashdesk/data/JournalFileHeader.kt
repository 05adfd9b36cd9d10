package de.lorrevik.cashdesk.data

import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * Serialized as one unit: eventDate goes through LocalDateIso8601Serializer, and every journal entry is
 * embedded here.
 */
@Serializable
data class JournalFileHeader(
    val version: Int,
    val ident: String,
    val eventId: Int,

    @kotlinx.serialization.Serializable(with = LocalDateIso8601Serializer::class)
    val eventDate: LocalDate,

    val journal: List<JournalEntryData>,
)
