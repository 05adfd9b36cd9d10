/*
 * Describes the running platform by name and version and formats amounts for display.
 */
package de.lorrevik.cashdesk

interface Platform {
    val name: String

    val versionInfo : String

    fun formatAmount(amount: Long): String
}
