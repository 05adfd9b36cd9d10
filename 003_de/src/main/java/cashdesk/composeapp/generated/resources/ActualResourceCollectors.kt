/*
 * Gathers every generated resource accessor into maps keyed by plain name, one map per resource
 * kind, and exposes them through the actual Res lookup functions. Each map is built lazily by the
 * collector functions from the per-kind resource files, and only when first read. Only the
 * drawable and string maps get any entries; the string-array, plural and font maps stay empty.
 */
package cashdesk.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

@OptIn(InternalResourceApi::class)
private val allDrawableResourcesLazy: Lazy<MutableMap<String, DrawableResource>> = lazy {
    mutableMapOf<String, DrawableResource>().apply {
        
        _collectCommonMainDrawable0Resources(this)
        
    }
}

@OptIn(InternalResourceApi::class)
private val allStringResourcesLazy: Lazy<MutableMap<String, StringResource>> = lazy {
    mutableMapOf<String, StringResource>().apply {
        
        // Both string collectors fill one map, so if both add a key, put keeps the value from the
        // second call.
        _collectCommonMainString0Resources(this)
        _collectCommonMainString1Resources(this)
        
    }
}

/**
 * No collector is called here, so this map and the plural and font maps below are always empty.
 */
private val allStringArrayResourcesLazy: Lazy<MutableMap<String, StringArrayResource>> = lazy {
    mutableMapOf<String, StringArrayResource>().apply {
        
    }
}

private val allPluralStringResourcesLazy: Lazy<MutableMap<String, PluralStringResource>> = lazy {
    mutableMapOf<String, PluralStringResource>().apply {
        
    }
}

private val allFontResourcesLazy: Lazy<MutableMap<String, FontResource>> = lazy {
    mutableMapOf<String, FontResource>().apply {
        
    }
}

/**
 * Returns the lazily built mutable map itself, seen through the read-only Map type.
 */
public actual fun Res.getAllDrawableResources(): Map<String, DrawableResource> = allDrawableResourcesLazy.value

public actual fun Res.getAllStringResources(): Map<String, StringResource> = allStringResourcesLazy.value

public actual fun Res.getAllStringArrayResources(): Map<String, StringArrayResource> = allStringArrayResourcesLazy.value

public actual fun Res.getAllPluralStringResources(): Map<String, PluralStringResource> = allPluralStringResourcesLazy.value

public actual fun Res.getAllFontResources(): Map<String, FontResource> = allFontResourcesLazy.value
