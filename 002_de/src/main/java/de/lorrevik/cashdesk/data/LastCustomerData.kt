/*
 * Article count, total and back amount each default to null.
 */
package de.lorrevik.cashdesk.data

import java.math.BigDecimal

data class LastCustomerData(
    val articleCount: Int? = null,
    val total: BigDecimal? = null,
    val back: BigDecimal? = null
)
