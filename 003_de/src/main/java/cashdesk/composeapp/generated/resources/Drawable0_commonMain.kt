/*
 * Defines one lazily created DrawableResource accessor per drawable file and registers them all by
 * name for the drawable lookup map. Each accessor pairs a "drawable:"-prefixed id with a single
 * ResourceItem that has no qualifiers and a path under the MD prefix. The registration function
 * only reads these accessors when it runs, so building the lookup map also creates each resource
 * object.
 */
package cashdesk.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Shared path prefix, put in front of every drawable path below.
 */
private const val MD: String = "composeResources/cashdesk.composeapp.generated.resources/"

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("barcode_scan", Res.drawable.barcode_scan)
  map.put("cloud_download", Res.drawable.cloud_download)
  map.put("cloud_upload", Res.drawable.cloud_upload)
  map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
  map.put("credit_card", Res.drawable.credit_card)
  map.put("euro_symbol", Res.drawable.euro_symbol)
  map.put("ic_launcher_background", Res.drawable.ic_launcher_background)
  map.put("save", Res.drawable.save)
  map.put("universal_currency", Res.drawable.universal_currency)
  map.put("lorrevik_icon", Res.drawable.lorrevik_icon)
  map.put("upload", Res.drawable.upload)
}

/**
 * The empty qualifier set gives one variant for all configurations, and the two -1 arguments are
 * passed the same way for every drawable here.
 */
internal val Res.drawable.barcode_scan: DrawableResource by lazy {
      DrawableResource("drawable:barcode_scan", setOf(
        ResourceItem(setOf(), "${MD}drawable/barcode_scan.xml", -1, -1),
      ))
    }

internal val Res.drawable.cloud_download: DrawableResource by lazy {
      DrawableResource("drawable:cloud_download", setOf(
        ResourceItem(setOf(), "${MD}drawable/cloud_download.xml", -1, -1),
      ))
    }

internal val Res.drawable.cloud_upload: DrawableResource by lazy {
      DrawableResource("drawable:cloud_upload", setOf(
        ResourceItem(setOf(), "${MD}drawable/cloud_upload.xml", -1, -1),
      ))
    }

/**
 * Key and id use an underscore, but the file path uses a hyphen, so renaming must keep both
 * spellings in step.
 */
internal val Res.drawable.compose_multiplatform: DrawableResource by lazy {
      DrawableResource("drawable:compose_multiplatform", setOf(
        ResourceItem(setOf(), "${MD}drawable/compose-multiplatform.xml", -1, -1),
      ))
    }

internal val Res.drawable.credit_card: DrawableResource by lazy {
      DrawableResource("drawable:credit_card", setOf(
        ResourceItem(setOf(), "${MD}drawable/credit_card.xml", -1, -1),
      ))
    }

internal val Res.drawable.euro_symbol: DrawableResource by lazy {
      DrawableResource("drawable:euro_symbol", setOf(
        ResourceItem(setOf(), "${MD}drawable/euro_symbol.xml", -1, -1),
      ))
    }

internal val Res.drawable.ic_launcher_background: DrawableResource by lazy {
      DrawableResource("drawable:ic_launcher_background", setOf(
        ResourceItem(setOf(), "${MD}drawable/ic_launcher_background.xml", -1, -1),
      ))
    }

internal val Res.drawable.save: DrawableResource by lazy {
      DrawableResource("drawable:save", setOf(
        ResourceItem(setOf(), "${MD}drawable/save.xml", -1, -1),
      ))
    }

internal val Res.drawable.universal_currency: DrawableResource by lazy {
      DrawableResource("drawable:universal_currency", setOf(
        ResourceItem(setOf(), "${MD}drawable/universal_currency.xml", -1, -1),
      ))
    }

/**
 * This entry points to an .ico file, while every other drawable here points to an .xml file; its
 * path also uses a hyphen.
 */
internal val Res.drawable.lorrevik_icon: DrawableResource by lazy {
      DrawableResource("drawable:lorrevik_icon", setOf(
        ResourceItem(setOf(), "${MD}drawable/lorrevik-icon.ico", -1, -1),
      ))
    }

/**
 * Like the others, this object is created on first access and reused afterwards.
 */
internal val Res.drawable.upload: DrawableResource by lazy {
      DrawableResource("drawable:upload", setOf(
        ResourceItem(setOf(), "${MD}drawable/upload.xml", -1, -1),
      ))
    }
