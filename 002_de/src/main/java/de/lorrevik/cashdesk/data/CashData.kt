/*
 * Holds the cash desk's input state as one immutable value: raw text fields sit beside their
 * numeric and BigDecimal counterparts, and every field has a default, so CashData() needs no
 * arguments.
 */
package de.lorrevik.cashdesk.data

import java.math.BigDecimal

data class CashData(
    val basketNumber: String = "",
    val articleNumber: String = "",
    val price: String = "",
    val basketNr: Int = 0,
    val articleNr: Int = 0,
    val salesPrice: BigDecimal? = null,
    val checkCode: String? = null,
    val lastPrice: BigDecimal? = null,
    val book: Boolean = false,
    val removeEntry: CartEntryData? = null,
    val given: String = "",
    val back: BigDecimal? = null,
    val showLastCustomer:Boolean = true,
)
