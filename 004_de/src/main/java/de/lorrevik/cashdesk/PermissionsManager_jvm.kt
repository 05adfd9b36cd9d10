/*
 * Supplies the JVM actual factory, constructing PermissionsManager with both arguments unchanged.
 */
package de.lorrevik.cashdesk

import androidx.compose.runtime.Composable

@Composable
actual fun createPermissionsManager(
    permission: PermissionType,
    callback: (PermissionType, Boolean) -> Unit
) = PermissionsManager(permission, callback)
