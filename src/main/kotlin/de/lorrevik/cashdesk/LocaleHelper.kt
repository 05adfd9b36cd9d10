/*
 * Derives a two-character country code from the current Compose locale and builds date and
 * date-time formatters from it. Every format property is a getter, so each access re-reads the
 * locale and builds a new formatter. A US code selects month-first slash patterns, and any other
 * code selects day-first dotted patterns.
 */
@file:OptIn(FormatStringsInDatetimeFormats::class)

package de.lorrevik.cashdesk

import androidx.compose.ui.text.intl.Locale
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.format.DateTimeFormat
import kotlinx.datetime.format.FormatStringsInDatetimeFormats
import kotlinx.datetime.format.byUnicodePattern

class LocaleHelper {
    companion object {

        /**
         * A three-character region drops its first character, so "ABC" yields "BC", while
         * two-character regions pass through unchanged.
         */
        val countryCode: String
            get() {
                return Locale.current.region.let {
                    if (it.length == 3)
                        it.substring(1)
                    else
                        it
                }
            }
        /**
         * Only "US" gives "MM/dd/yyyy"; every other code, including an empty region, gives
         * "dd.MM.yyyy".
         */
        private val datePattern: String
            get() {
                return if (countryCode == "US")
                    "MM/dd/yyyy"
                else
                    "dd.MM.yyyy"
            }
        /**
         * This follows the same US rule as the date pattern and adds 24-hour time without seconds.
         */
        private val dateTimePattern: String
            get() {
                return if (countryCode == "US")
                    "MM/dd/yyyy HH:mm"
                else
                    "dd.MM.yyyy HH:mm"
            }

        val dateFormat: DateTimeFormat<LocalDate>
            get() = LocalDate.Format { byUnicodePattern(datePattern) }
        /**
         * The ISO-style pattern ignores the locale and includes seconds, for example 2024-03-05
         * 14:07:09.
         */
        val dateTimeIsoFormat: DateTimeFormat<LocalDateTime>
            get() = LocalDateTime.Format { byUnicodePattern("yyyy-MM-dd HH:mm:ss") }
        val dateTimeFormat: DateTimeFormat<LocalDateTime>
            get() = LocalDateTime.Format { byUnicodePattern(dateTimePattern) }

        /**
         * The formatting helpers delegate to the getters, so each call builds a fresh formatter.
         */
        fun formatDate(date: LocalDate) = dateFormat.format(date)

        fun formatDateTime(date: LocalDateTime) = dateTimeFormat.format(date)

        fun formatDateTimeIso(date: LocalDateTime) = dateTimeIsoFormat.format(date)


    }
}
