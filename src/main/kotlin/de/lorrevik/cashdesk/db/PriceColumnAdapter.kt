/*
 * Stores Money in a Long column as its internal integer value and rebuilds it through
 * Money.fromInternalValue.
 */
package de.lorrevik.cashdesk.db

import app.cash.sqldelight.ColumnAdapter

import de.lorrevik.cashdesk.data.Money

class PriceColumnAdapter : ColumnAdapter<Money, Long> {
    override fun decode(databaseValue: Long): Money {
        // toInt keeps only the low 32 bits of the stored Long.
        return Money.fromInternalValue(databaseValue.toInt())
    }

    override fun encode(value: Money): Long {
        return value.internalValue.toLong()
    }
}
