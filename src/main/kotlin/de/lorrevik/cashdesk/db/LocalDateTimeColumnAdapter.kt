/*
 * Stores LocalDateTime columns as epoch milliseconds, converting through the system default time
 * zone in both directions.
 */
package de.lorrevik.cashdesk.db

import app.cash.sqldelight.ColumnAdapter

import kotlin.time.ExperimentalTime
import kotlin.time.Instant

import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toInstant
import kotlinx.datetime.toLocalDateTime

class LocalDateTimeColumnAdapter : ColumnAdapter<LocalDateTime, Long> {
    @OptIn(ExperimentalTime::class)
    override fun decode(databaseValue: Long): LocalDateTime {
        // The zone is read on each call, so a row written under one zone and read under another
        // shows a shifted wall-clock time.
        return Instant.fromEpochMilliseconds(databaseValue).toLocalDateTime(TimeZone.currentSystemDefault())
    }

    @OptIn(ExperimentalTime::class)
    override fun encode(value: LocalDateTime): Long {
        return value.toInstant(TimeZone.currentSystemDefault()).toEpochMilliseconds()
    }
}
