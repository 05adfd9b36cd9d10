/*
 * Treats every permission as granted, reporting true through the callback immediately.
 */
package de.lorrevik.cashdesk

class PermissionsManager(
    val permission: PermissionType,
    private val callback: (PermissionType, Boolean) -> Unit
) : PermissionHandler {
    override fun askPermission() {
        callback.invoke(permission, true)
    }

    override fun isPermissionGranted(): Boolean {
        return true
    }
}
