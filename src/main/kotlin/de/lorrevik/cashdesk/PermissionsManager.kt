/*
 * Reports permission as always granted; asking and opening settings do nothing, and the stored
 * callback is never called.
 */
package de.lorrevik.cashdesk

class PermissionsManager(
    val permission: PermissionType,
    val callback: (PermissionType, Boolean) -> Unit,
) : PermissionHandler {

    override fun askPermission() {}

    override fun isPermissionGranted(): Boolean = true

    override fun launchSettings() {

    }

}
