/*
 * Acts as the root for the typed resource accessors: extension properties attach to its empty
 * nested objects. It also turns relative paths into resource reads or URIs.
 */
package cashdesk.composeapp.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.readResourceBytes
import org.jetbrains.compose.resources.getResourceUri

public object Res {
  public object drawable

  public object string

  public object array

  public object plurals

  public object font

  /**
   * The path is appended with no separator, so pass it in a form such as "drawable/save.xml".
   */
  @ExperimentalResourceApi
  public suspend fun readBytes(path: String): ByteArray =
    readResourceBytes("composeResources/cashdesk.composeapp.generated.resources/" + path)

  @ExperimentalResourceApi
  public fun getUri(path: String): String =
    getResourceUri("composeResources/cashdesk.composeapp.generated.resources/" + path)
}
