/*
 * Composable factory that wraps the permission and callback in a PermissionsManager.
 */
package de.lorrevik.cashdesk

import androidx.compose.runtime.Composable

@Composable
fun createPermissionsManager(
    permission: PermissionType,
    callback: (PermissionType, Boolean) -> Unit,
) = PermissionsManager(permission, callback)
