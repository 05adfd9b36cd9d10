/*
 * Immutable row value that the no-mapper getAll builds for each Setting row.
 */
package de.lorrevik.cashdesk

public data class Setting(
  public val name: String,
  public val onoff: Boolean,
  public val text: String?,
)
