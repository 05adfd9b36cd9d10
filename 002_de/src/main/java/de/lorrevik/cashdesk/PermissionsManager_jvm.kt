/*
 * Builds one PermissionsManager at first composition and keeps it; later arguments don't rebuild
 * it.
 */
package de.lorrevik.cashdesk

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
actual fun createPermissionsManager(
    permission: PermissionType,
    callback: (PermissionType, Boolean) -> Unit,
): PermissionsManager = remember { PermissionsManager(permission, callback) }
