package de.lorrevik.cashdesk.data

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.serializers.LocalDateTimeIso8601Serializer
import kotlinx.serialization.Serializable

/*
Journal - d.h. tabelle für stornofeature
 */
@Serializable
data class JournalEntryData(
    val journalId: Long,
    val eventId: Int,
    val num: Int,
    val itemNum: Int,
    val description: String,
    @Serializable(with = PriceSerializer::class)
    val price: Money?,
    @Serializable(with = PriceSerializer::class)
    val salesPrice: Money,
    val posIdent: String,
    @Serializable(with = LocalDateTimeIso8601Serializer::class)
    val bookTime: LocalDateTime,
    val ec: Boolean,
    val cancel: Boolean,
    val cancelId: Long?)
