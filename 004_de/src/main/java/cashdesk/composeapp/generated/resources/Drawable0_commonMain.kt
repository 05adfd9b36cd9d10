/*
 * Describes each drawable as a DrawableResource with a key and a file path, and connects it to two
 * entry points. Each init_ function builds the descriptor, and CommonMainDrawable0 caches it
 * lazily. A Res.drawable extension property returns that cached value, and the collector copies
 * all nine into a map keyed by short name.
 */
package cashdesk.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi

/**
 * Adds nine entries in a fixed order, and because the caller passes a LinkedHashMap, that order
 * becomes the map's iteration order. Reading each property forces its lazy initializer, so one
 * call builds every descriptor. A key already present in the map would be overwritten.
 */
@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
  map.put("barcode_scan", CommonMainDrawable0.barcode_scan)
  map.put("compose_multiplatform", CommonMainDrawable0.compose_multiplatform)
  map.put("credit_card", CommonMainDrawable0.credit_card)
  map.put("euro_symbol", CommonMainDrawable0.euro_symbol)
  map.put("ic_launcher_background", CommonMainDrawable0.ic_launcher_background)
  map.put("save", CommonMainDrawable0.save)
  map.put("universal_currency", CommonMainDrawable0.universal_currency)
  map.put("lorrevik_icon", CommonMainDrawable0.lorrevik_icon)
  map.put("upload", CommonMainDrawable0.upload)
}

/**
 * Typed accessor used as Res.drawable.barcode_scan. It returns the cached object, so repeated
 * reads give the same instance.
 */
public val Res.drawable.barcode_scan: DrawableResource
  get() = CommonMainDrawable0.barcode_scan

/**
 * The id is "drawable:" plus the key. The single ResourceItem has an empty qualifier set, so one
 * file serves every locale, theme and density. The path is relative to the packaged resource root.
 */
internal fun init_barcode_scan(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:barcode_scan",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/cashdesk.composeapp.generated.resources/drawable/barcode_scan.xml", -1, -1),
  )
)

public val Res.drawable.compose_multiplatform: DrawableResource
  get() = CommonMainDrawable0.compose_multiplatform

/**
 * The key uses an underscore while the file name keeps the hyphen, so lookups by key and by path
 * use different spellings.
 */
internal fun init_compose_multiplatform(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:compose_multiplatform",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/cashdesk.composeapp.generated.resources/drawable/compose-multiplatform.xml", -1, -1),
  )
)

public val Res.drawable.credit_card: DrawableResource
  get() = CommonMainDrawable0.credit_card

internal fun init_credit_card(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:credit_card",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/cashdesk.composeapp.generated.resources/drawable/credit_card.xml", -1, -1),
  )
)

public val Res.drawable.euro_symbol: DrawableResource
  get() = CommonMainDrawable0.euro_symbol

internal fun init_euro_symbol(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:euro_symbol",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/cashdesk.composeapp.generated.resources/drawable/euro_symbol.xml", -1, -1),
  )
)

public val Res.drawable.ic_launcher_background: DrawableResource
  get() = CommonMainDrawable0.ic_launcher_background

internal fun init_ic_launcher_background(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:ic_launcher_background",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/cashdesk.composeapp.generated.resources/drawable/ic_launcher_background.xml", -1, -1),
  )
)

public val Res.drawable.save: DrawableResource
  get() = CommonMainDrawable0.save

internal fun init_save(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:save",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/cashdesk.composeapp.generated.resources/drawable/save.xml", -1, -1),
  )
)

public val Res.drawable.universal_currency: DrawableResource
  get() = CommonMainDrawable0.universal_currency

internal fun init_universal_currency(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:universal_currency",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/cashdesk.composeapp.generated.resources/drawable/universal_currency.xml", -1, -1),
  )
)

public val Res.drawable.lorrevik_icon: DrawableResource
  get() = CommonMainDrawable0.lorrevik_icon

/**
 * Unlike the other entries, this one points to an .ico file rather than an XML vector. Its file
 * name also uses a hyphen where the key uses an underscore.
 */
internal fun init_lorrevik_icon(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:lorrevik_icon",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/cashdesk.composeapp.generated.resources/drawable/lorrevik-icon.ico", -1, -1),
  )
)

public val Res.drawable.upload: DrawableResource
  get() = CommonMainDrawable0.upload

/**
 * To add a new drawable, create an init_ function, a lazy property in CommonMainDrawable0, an
 * accessor here and a put in the collector.
 */
internal fun init_upload(): DrawableResource = org.jetbrains.compose.resources.DrawableResource(
  "drawable:upload",
  setOf(
    org.jetbrains.compose.resources.ResourceItem(setOf(),
    "composeResources/cashdesk.composeapp.generated.resources/drawable/upload.xml", -1, -1),
  )
)
