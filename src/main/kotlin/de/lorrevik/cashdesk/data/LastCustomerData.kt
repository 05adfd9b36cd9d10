/*
 * Holds article count, total and back amount, each nullable and null by default.
 */
package de.lorrevik.cashdesk.data

data class LastCustomerData(
    val articleCount: Int? = null,
    val total: Money? = null,
    val back: Money? = null,
)
