/*
 * Groups one cash point's name and security code with its event's details.
 */
package de.lorrevik.cashdesk.data

import java.time.LocalDate

data class CashPointData(
    val eventId: Int,
    val path:String,
    val eventName: String,
    val eventDate: LocalDate,
    val country: String,
    val itemsPerNumber: Int,
    val closed: Boolean,
    val securityCode: String,
    val cashPointName: String,
)
