/*
 * Stores LocalDate columns as ISO text in yyyy-MM-dd form and parses them back with the same
 * format.
 */
package de.lorrevik.cashdesk.db

import app.cash.sqldelight.ColumnAdapter

import kotlinx.datetime.LocalDate
import kotlinx.datetime.format

class LocalDateColumnAdapter : ColumnAdapter<LocalDate, String> {
    /**
     * parse throws if the stored text is not in that ISO form.
     */
    override fun decode(databaseValue: String): LocalDate {
        return LocalDate.parse(databaseValue, LocalDate.Formats.ISO)
    }

    override fun encode(value: LocalDate): String {
        return value.format(LocalDate.Formats.ISO)
    }
}
