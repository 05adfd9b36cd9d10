/*
 * Holds ident code, cash register name and security code as strings, each empty by default.
 */
package de.lorrevik.cashdesk.data

data class LoginData(
    val identCode: String = "",
    val cashRegisterName: String = "",
    val securityCode: String = "",
)
