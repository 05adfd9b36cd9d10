/*
 * Abstraction exposing the runtime's name and a build version string.
 */
package de.lorrevik.cashdesk

public interface Platform {
  public val name: String

  public val versionInfo: String

}
