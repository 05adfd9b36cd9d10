/*
 * Anchors resource paths at one packaged directory: readBytes and getUri prepend the same prefix
 * to a relative path. The empty nested objects serve only as receivers for extension properties
 * such as Res.drawable.save.
 */
package cashdesk.composeapp.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.getResourceUri
import org.jetbrains.compose.resources.readResourceBytes

@OptIn(ExperimentalResourceApi::class)
internal object Res {
  @OptIn(InternalResourceApi::class)
  public suspend fun readBytes(path: String): ByteArray = 
      readResourceBytes("composeResources/cashdesk.composeapp.generated.resources/" + path)

  @OptIn(InternalResourceApi::class)
  public fun getUri(path: String): String = 
      getResourceUri("composeResources/cashdesk.composeapp.generated.resources/" + path)

  internal object drawable

  internal object string

  internal object array

  internal object plurals

  internal object font
}
