/*
 * Holds journal search input: three text filters that default to empty, plus optional entries and
 * a cancel entry.
 */
package de.lorrevik.cashdesk.data

import de.lorrevik.cashdesk.JournalEntry

data class JournalSearchData(
    val items: List<JournalEntry>? = null,
    val basketNumber: String = "",
    val articleNumber: String = "",
    val text: String = "",
    val cancelEntry: JournalEntry? = null
)
