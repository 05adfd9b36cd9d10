/*
 * Maps Int fields to SQLite's Long integer columns; decoding keeps only the low 32 bits of larger
 * values.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.ColumnAdapter

class IntColumnAdapter : ColumnAdapter<Int, Long> {
    override fun decode(databaseValue: Long): Int =
        databaseValue.toInt()

    override fun encode(value: Int): Long =
        value.toLong()
}
