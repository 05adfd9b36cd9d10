/*
 * Stores money as whole hundredths in a Long column and decodes it back to a BigDecimal with two
 * decimal places.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.ColumnAdapter
import java.math.BigDecimal

class BigDecimalColumnAdapter : ColumnAdapter<BigDecimal, Long> {

    val factor = BigDecimal(100)

    override fun decode(databaseValue: Long): BigDecimal =
        BigDecimal.valueOf(databaseValue).divide(factor).setScale(2)

    /**
     * Digits past the second decimal are cut off, so 12.345 is stored as 1234.
     */
    override fun encode(value: BigDecimal): Long =
        value.multiply(factor).toLong()
}
