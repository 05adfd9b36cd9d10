/*
 * Names the five screens the app can show, one constant each.
 */
package de.lorrevik.cashdesk.model

enum class Screens {
    HOME,
    SETTINGS,
    LASTERROR,
    JOURNAL,
    REVENUEOVERVIEW
}
