/*
 * Reports the Java version, a version name from a bundled build.properties resource, and amounts
 * formatted for the default locale.
 */
package de.lorrevik.cashdesk

import java.io.InputStream
import java.text.NumberFormat
import java.util.Properties

class JVMPlatform : Platform {
    override val name: String = "Java ${System.getProperty("java.version")}"
    override val versionInfo: String
        get (){
            var lp: InputStream? = null
            try {
                // Four names are tried in turn, relative to this class's package and then from the
                // classpath root, and the first stream found is kept.
                lp = this::class.java.getResourceAsStream("build.properties")
                if (lp == null) {
                    lp = this::class.java.getResourceAsStream("/build.properties")
                }
                if (lp == null) {
                    lp = this::class.java.getResourceAsStream("resources/build.properties")
                }
                if (lp == null) {
                     lp = this::class.java.getResourceAsStream("/resources/build.properties")
                }
                val prop = Properties()
                prop.load(lp)
                return prop.getProperty("version_name")
            }
            catch (e: Exception){
                // When no stream was found, Properties.load is given null and throws, so the
                // result falls back here.
                return  "Unknown Version"
            }
            finally {
                lp?.close()
            }
        }




    /**
     * For example, 1234567 prints as 1,234,567 in an English locale.
     */
    override fun formatAmount(amount: Long): String {
        val format = NumberFormat.getInstance()
        format.isGroupingUsed = true
        return format.format(amount)
    }

}
