/*
 * Holds all on/off settings as one value, with defaults used for any field that is left out.
 */
package de.lorrevik.cashdesk.data

data class SettingsData(
    val enableCamera: Boolean = false,
    val scanBeep: Boolean = true,
    val showCode: Boolean = false,
    val showCurrency: Boolean = true,
    val allowEC: Boolean = true,
    val hideLastCustomer: Boolean = false,
    val directUpload: Boolean = false
)
