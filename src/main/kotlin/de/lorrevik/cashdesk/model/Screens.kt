/*
 * Names the screens that a CashDeskStatus navHost list can hold.
 */
package de.lorrevik.cashdesk.model

enum class Screens {
    HOME,
    SETTINGS,
    LASTERROR,
    JOURNAL,
    REVENUEOVERVIEW,
    INVENTORY_OUT,
    INVENTORY
}
