/*
 * Contract for checking a permission, requesting it, and opening settings.
 */
package de.lorrevik.cashdesk

interface PermissionHandler {
    fun isPermissionGranted(): Boolean
    fun askPermission()
    fun launchSettings()
}
