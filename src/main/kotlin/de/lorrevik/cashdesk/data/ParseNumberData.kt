/*
 * Groups parsed basket and article numbers with checksum, newline flag and delimiter count.
 */
package de.lorrevik.cashdesk.data

data class ParseNumberData(
    val basketNumber: Int = 0,
    val articleNumber: Int = 0,
    val checkSum: Char? = null,
    val hasNewLine: Boolean = false,
    val countDelimiter: Int = 0
)
