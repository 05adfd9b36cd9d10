/*
 * Serializable record of one journal booking, in which the three money fields are encoded by
 * PriceSerializer and bookTime by the ISO-8601 LocalDateTime serializer.
 */
package de.lorrevik.cashdesk.data

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.serializers.LocalDateTimeIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * Of the money fields only price may be null, and cancelId is nullable separately from the cancel
 * flag.
 */
@Serializable
data class JournalEntryData(
    val journalId: Long,
    val eventId: Int,
    val num: Int,
    val itemNum: Int,
    val description: String,
    @Serializable(with=PriceSerializer::class)
    val price: Money?,
    @Serializable(with=PriceSerializer::class)
    val salesPrice: Money,
    @Serializable(with=PriceSerializer::class)
    val buyerFee: Money,
    val posIdent: String,
    @Serializable(LocalDateTimeIso8601Serializer::class)
    val bookTime: LocalDateTime,
    val ec: Boolean,
    val cancel: Boolean,
    val cancelId: Long?,
)
