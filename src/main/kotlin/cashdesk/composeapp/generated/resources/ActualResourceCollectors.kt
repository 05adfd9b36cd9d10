/*
 * Builds one name-to-resource lookup table per resource kind. Each table is filled once, on first
 * read, by collector functions that write into a fresh mutable map, and is then exposed as a
 * read-only Map.
 */
package cashdesk.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

@OptIn(InternalResourceApi::class)
internal val Res.allDrawableResources: Map<String, DrawableResource> by lazy {
    val map = mutableMapOf<String, DrawableResource>()
    _collectCommonMainDrawable0Resources(map)
    return@lazy map
}

@OptIn(InternalResourceApi::class)
internal val Res.allStringResources: Map<String, StringResource> by lazy {
    val map = mutableMapOf<String, StringResource>()
    // Order matters only if both collectors add the same key: a later write to a MutableMap
    // replaces the earlier entry.
    _collectCommonMainString1Resources(map)
    _collectCommonMainString0Resources(map)
    return@lazy map
}

@OptIn(InternalResourceApi::class)
internal val Res.allStringArrayResources: Map<String, StringArrayResource> by lazy {
    val map = mutableMapOf<String, StringArrayResource>()
    // No collector runs here, so this map stays empty, as do the plural and font maps below.
    return@lazy map
}

@OptIn(InternalResourceApi::class)
internal val Res.allPluralStringResources: Map<String, PluralStringResource> by lazy {
    val map = mutableMapOf<String, PluralStringResource>()
    return@lazy map
}

@OptIn(InternalResourceApi::class)
internal val Res.allFontResources: Map<String, FontResource> by lazy {
    val map = mutableMapOf<String, FontResource>()
    return@lazy map
}
