/*
 * Holds one kotlinx.serialization record that pairs event fields with a list of inventory entries.
 */
package de.lorrevik.cashdesk.data

import kotlinx.datetime.LocalDate
import kotlinx.datetime.serializers.LocalDateIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * The event date is written and read as ISO-8601 date text through its own serializer.
 */
@Serializable
data class UploadInventoryData(
    val version: Int,
    val ident: String,
    val code: String,
    val eventId: Int,
    @Serializable(with = LocalDateIso8601Serializer::class)
    val eventDate: LocalDate,
    val inventory: List<InventoryEntryData>
)
