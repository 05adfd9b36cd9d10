/*
 * Exposes NumberItem's basketNumber as a property reference within this module.
 */
package de.lorrevik.cashdesk.model

import de.lorrevik.cashdesk.NumberItem

internal val basketNumberProperty = NumberItem::basketNumber
