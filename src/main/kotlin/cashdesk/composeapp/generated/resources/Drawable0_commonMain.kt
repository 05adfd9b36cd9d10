/*
 * Declares each drawable as a lazily created DrawableResource on Res.drawable, and registers all
 * of them by name in one collector. Every property wraps a single ResourceItem whose path is the
 * shared prefix plus "drawable/" and the file name, with an empty qualifier set. The collector at
 * the end reads each property, which creates it on first access, and puts it into the caller's map
 * under its bare name. The allDrawableResources table calls that collector.
 */
package cashdesk.composeapp.generated.resources

import org.jetbrains.compose.resources.DrawableResource
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem

/**
 * Must match the prefix that Res.readBytes and Res.getUri prepend, so a path built here and one
 * passed there reach the same packaged directory. It already ends with a slash.
 */
private const val MD: String = "composeResources/cashdesk.composeapp.generated.resources/"

@OptIn(InternalResourceApi::class)
internal val Res.drawable.barcode_scan: DrawableResource by lazy {
    // The id carries a "drawable:" prefix, unlike the bare key the collector uses, so
    // "drawable:barcode_scan" and "barcode_scan" name the same resource in two places.
    DrawableResource("drawable:barcode_scan", setOf(
            ResourceItem(setOf(), "${MD}drawable/barcode_scan.xml", -1, -1),
        )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.check: DrawableResource by lazy {
    DrawableResource("drawable:check", setOf(
            ResourceItem(setOf(), "${MD}drawable/check.xml", -1, -1),
        )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.cloud_download: DrawableResource by lazy {
    DrawableResource("drawable:cloud_download", setOf(
            ResourceItem(setOf(), "${MD}drawable/cloud_download.xml", -1, -1),
        )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.cloud_upload: DrawableResource by lazy {
    DrawableResource("drawable:cloud_upload", setOf(
            ResourceItem(setOf(), "${MD}drawable/cloud_upload.xml", -1, -1),
        )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.compose_multiplatform: DrawableResource by lazy {
    // The property and key use an underscore while the file name uses a hyphen, so renaming the
    // file must change this path, not the property name.
    DrawableResource("drawable:compose_multiplatform", setOf(
            ResourceItem(setOf(), "${MD}drawable/compose-multiplatform.xml", -1, -1),
        )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.credit_card: DrawableResource by lazy {
    DrawableResource("drawable:credit_card", setOf(
            ResourceItem(setOf(), "${MD}drawable/credit_card.xml", -1, -1),
        )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.euro_symbol: DrawableResource by lazy {
    DrawableResource("drawable:euro_symbol", setOf(
            ResourceItem(setOf(), "${MD}drawable/euro_symbol.xml", -1, -1),
        )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.ic_launcher_background: DrawableResource by lazy {
    DrawableResource("drawable:ic_launcher_background", setOf(
            ResourceItem(setOf(), "${MD}drawable/ic_launcher_background.xml", -1, -1),
        )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.inventory: DrawableResource by lazy {
    DrawableResource("drawable:inventory", setOf(
            ResourceItem(setOf(), "${MD}drawable/inventory.xml", -1, -1),
        )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.logout: DrawableResource by lazy {
    DrawableResource("drawable:logout", setOf(
            ResourceItem(setOf(), "${MD}drawable/logout.xml", -1, -1),
        )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.orders: DrawableResource by lazy {
    DrawableResource("drawable:orders", setOf(
            ResourceItem(setOf(), "${MD}drawable/orders.xml", -1, -1),
        )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.save: DrawableResource by lazy {
    DrawableResource("drawable:save", setOf(
            ResourceItem(setOf(), "${MD}drawable/save.xml", -1, -1),
        )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.universal_currency: DrawableResource by lazy {
    DrawableResource("drawable:universal_currency", setOf(
            ResourceItem(setOf(), "${MD}drawable/universal_currency.xml", -1, -1),
        )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.lorrevik_icon: DrawableResource by lazy {
    // This file name is also hyphenated on disk, and it is the only entry here that points to an
    // .ico file rather than an XML file.
    DrawableResource("drawable:lorrevik_icon", setOf(
            ResourceItem(setOf(), "${MD}drawable/lorrevik-icon.ico", -1, -1),
        )
    )
}

@OptIn(InternalResourceApi::class)
internal val Res.drawable.upload: DrawableResource by lazy {
    DrawableResource("drawable:upload", setOf(
            ResourceItem(setOf(), "${MD}drawable/upload.xml", -1, -1),
        )
    )
}

@InternalResourceApi
internal fun _collectCommonMainDrawable0Resources(map: MutableMap<String, DrawableResource>) {
    // Reading each property here forces its lazy initializer, so the first call creates all
    // fifteen DrawableResource objects at once.
    map.put("barcode_scan", Res.drawable.barcode_scan)
    map.put("check", Res.drawable.check)
    map.put("cloud_download", Res.drawable.cloud_download)
    map.put("cloud_upload", Res.drawable.cloud_upload)
    map.put("compose_multiplatform", Res.drawable.compose_multiplatform)
    map.put("credit_card", Res.drawable.credit_card)
    map.put("euro_symbol", Res.drawable.euro_symbol)
    map.put("ic_launcher_background", Res.drawable.ic_launcher_background)
    map.put("inventory", Res.drawable.inventory)
    map.put("logout", Res.drawable.logout)
    map.put("orders", Res.drawable.orders)
    map.put("save", Res.drawable.save)
    map.put("universal_currency", Res.drawable.universal_currency)
    map.put("lorrevik_icon", Res.drawable.lorrevik_icon)
    // A repeated key would silently replace the earlier entry because put overwrites, and every
    // key here is distinct.
    map.put("upload", Res.drawable.upload)
}
