/*
 * Builds name-keyed maps of the app's resources, grouped by kind, and exposes them as extension
 * properties on Res. Each map is a LinkedHashMap filled once by a collector function, so its
 * iteration order is the collector's insertion order. String arrays, plurals and fonts have no
 * collector and stay empty.
 */
package cashdesk.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.FontResource
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.StringArrayResource
import org.jetbrains.compose.resources.StringResource

/**
 * Created only when allDrawableResources is first read. The collector call also forces every lazy
 * drawable in CommonMainDrawable0 to be built.
 */
private val allDrawableResourcesLazy: Lazy<Map<String, DrawableResource>> = lazy {
  val map = LinkedHashMap<String, DrawableResource>()
  _collectCommonMainDrawable0Resources(map)
  map
}

private val allStringResourcesLazy: Lazy<Map<String, StringResource>> = lazy {
  val map = LinkedHashMap<String, StringResource>()
  _collectCommonMainString0Resources(map)
  map
}

/**
 * No collector runs here, so allStringArrayResources returns an empty map. The plural and font
 * maps below behave the same way.
 */
private val allStringArrayResourcesLazy: Lazy<Map<String, StringArrayResource>> = lazy {
  val map = LinkedHashMap<String, StringArrayResource>()
  map
}

private val allPluralStringResourcesLazy: Lazy<Map<String, PluralStringResource>> = lazy {
  val map = LinkedHashMap<String, PluralStringResource>()
  map
}

private val allFontResourcesLazy: Lazy<Map<String, FontResource>> = lazy {
  val map = LinkedHashMap<String, FontResource>()
  map
}

/**
 * After the first read, each read returns the same cached map instance.
 */
@ExperimentalResourceApi
public val Res.allDrawableResources: Map<String, DrawableResource>
  get() = allDrawableResourcesLazy.value

@ExperimentalResourceApi
public val Res.allStringResources: Map<String, StringResource>
  get() = allStringResourcesLazy.value

@ExperimentalResourceApi
public val Res.allStringArrayResources: Map<String, StringArrayResource>
  get() = allStringArrayResourcesLazy.value

@ExperimentalResourceApi
public val Res.allPluralStringResources: Map<String, PluralStringResource>
  get() = allPluralStringResourcesLazy.value

@ExperimentalResourceApi
public val Res.allFontResources: Map<String, FontResource>
  get() = allFontResourcesLazy.value
