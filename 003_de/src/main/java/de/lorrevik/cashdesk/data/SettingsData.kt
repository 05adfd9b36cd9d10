/*
 * Holds user settings as read-only flags, each with a default, so calling the constructor without
 * arguments gives the starting configuration.
 */
package de.lorrevik.cashdesk.data

data class SettingsData(
  val enableCamera: Boolean = false,
  val scanBeep: Boolean = true,
  val showCode: Boolean = false,
  val showColor: Boolean = false,
  val showCurrency: Boolean = true,
  val allowEC: Boolean = true,
  val hideLastCustomer: Boolean = false,
  val forceKeyboard: Boolean = false,
  val useJournalFile: Boolean = false,
  val directUpload: Boolean = false,

) {
}
