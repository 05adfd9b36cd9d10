/*
 * Lets SQLDelight keep Int properties in Long integer columns.
 */
package de.lorrevik.cashdesk.db

import app.cash.sqldelight.ColumnAdapter

class IntColumnAdapter : ColumnAdapter<Int, Long> {
    /**
     * toInt keeps only the low 32 bits, so stored values outside the Int range wrap.
     */
    override fun decode(databaseValue: Long): Int {
        return databaseValue.toInt()
    }

    override fun encode(value: Int): Long {
        return value.toLong()
    }
}
