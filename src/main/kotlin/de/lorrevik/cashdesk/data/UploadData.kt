/*
 * Serializable record bundling identifiers, an event's ISO-8601 date and its journal entries for
 * transfer.
 */
package de.lorrevik.cashdesk.data

import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * eventDate is encoded as an ISO-8601 date string, and download falls back to false when input
 * omits it.
 */
@Serializable
data class UploadData(
    val version: Int,
    val ident: String,
    val code: String,
    val eventId: Int,
    @Serializable(with = LocalDateIso8601Serializer::class)
    val eventDate: LocalDate,
    val journal: List<JournalEntryData>,
    val download: Boolean = false
)
