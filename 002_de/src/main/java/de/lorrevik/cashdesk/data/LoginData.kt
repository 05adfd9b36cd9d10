/*
 * Login state in which every string defaults to empty and the file picker starts hidden.
 */
package de.lorrevik.cashdesk.data

data class LoginData(
    val identCode: String="",
    val cashRegisterName: String = "", val securityCode: String = "",
    val filePickerVisible: Boolean = false
)
