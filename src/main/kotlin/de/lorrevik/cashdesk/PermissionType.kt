/*
 * Lists the permission kinds a request can name; CAMERA is the only one.
 */
package de.lorrevik.cashdesk

enum class PermissionType() {
    CAMERA
}
