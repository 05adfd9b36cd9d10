/*
 * Implements Platform for the JVM. The name reports the running Java version. versionInfo reads
 * version_name from a build.properties resource, tries four classpath paths in turn, and returns
 * an empty string on any exception.
 */
package de.lorrevik.cashdesk

import java.io.InputStream
import java.util.Properties

public class JVMPlatform : Platform {
  public override val name: String = "Java ${System.getProperty("java.version")}"

  public override val versionInfo: String
    get() {
      var lp: InputStream? = null
      try {
        // look up the build properties at the usual classpath locations
        lp = javaClass.getResourceAsStream("build.properties")
        if (lp == null)
          lp = javaClass.getResourceAsStream("/build.properties")

        if (lp == null)
          lp = javaClass.getResourceAsStream("resources/build.properties")

        if (lp == null)
          lp = javaClass.getResourceAsStream("/resources/build.properties")

        val prop: Properties = Properties()
        // If none of the four lookups found the file, load is handed null and throws, and the
        // catch turns that into "".
        prop.load(lp)
        return prop.getProperty("version_name")
      }
catch (e: Exception) {
        return ""
      }
finally {
        // This closes whichever stream was opened, on success and failure alike.
        if (lp != null)
          lp.close()

      }
    }

}
