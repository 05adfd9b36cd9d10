/*
 * Maps each string key of this chunk to a StringResource that names, per locale, a byte range in a
 * compiled strings file. The collector, the Res.string extension properties and the init functions
 * all reach the values through the private CommonMainString1 object, whose lazy properties call
 * the matching init function on first read. Each init function lists one ResourceItem per locale
 * variant: a qualifier set, a file path, a start offset and a length. The Compose resources
 * library picks the item whose qualifiers best fit the current environment and reads that range,
 * and the item with no qualifiers is the fallback.
 */
@file:OptIn(InternalResourceApi::class)

package cashdesk.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.RegionQualifier
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

// Registers every string of this chunk under its key. Its records follow those of String0 in the
// same strings.commonMain.cvr files.
@InternalResourceApi
internal fun _collectCommonMainString1Resources(map: MutableMap<String, org.jetbrains.compose.resources.StringResource>) {
      // Each put reads a lazy property of CommonMainString1, so running the collector builds every
      // StringResource of this chunk at once. The key is the same text as the property name and as
      // the second argument of its StringResource. A key already in the map is replaced, so if
      // another chunk put the same key earlier, the value from this chunk wins.
      map.put("ask_cancel_inventory", CommonMainString1.ask_cancel_inventory)
      map.put("cart_info_buyer_fee", CommonMainString1.cart_info_buyer_fee)
      map.put("close_inventory", CommonMainString1.close_inventory)
      map.put("event_overview_buyer_fee", CommonMainString1.event_overview_buyer_fee)
      map.put("event_overview_inventory_only", CommonMainString1.event_overview_inventory_only)
      map.put("inventory", CommonMainString1.inventory)
      map.put("inventory_basket_done", CommonMainString1.inventory_basket_done)
      map.put("inventory_check", CommonMainString1.inventory_check)
      map.put("inventory_checked", CommonMainString1.inventory_checked)
      map.put("inventory_info_count", CommonMainString1.inventory_info_count)
      map.put("inventory_info_empty", CommonMainString1.inventory_info_empty)
      map.put("inventory_item_not_found", CommonMainString1.inventory_item_not_found)
      map.put("inventory_list", CommonMainString1.inventory_list)
      map.put("inventory_out", CommonMainString1.inventory_out)
      map.put("inventory_out_items", CommonMainString1.inventory_out_items)
      map.put("inventory_wrong_basket", CommonMainString1.inventory_wrong_basket)
      map.put("reload_cashpoint", CommonMainString1.reload_cashpoint)
      map.put("set_basket_number", CommonMainString1.set_basket_number)
      map.put("storno_inventory", CommonMainString1.storno_inventory)
      map.put("upload_inventory", CommonMainString1.upload_inventory)
      map.put("upload_inventory_status", CommonMainString1.upload_inventory_status)
      map.put("upload_status_empty", CommonMainString1.upload_status_empty)
      map.put("uploading_inventory", CommonMainString1.uploading_inventory)
      map.put("value_buyer_fee", CommonMainString1.value_buyer_fee)
      // Last of the 25 keys. A string added to this chunk needs a put here, an extension property,
      // an init function and a lazy property, or it is missing from the map or from Res.string.
      map.put("value_sales", CommonMainString1.value_sales)
}

/**
 * Reads the private holder, so every access after the first returns the same instance instead of
 * building a new StringResource.
 */
internal val Res.string.ask_cancel_inventory: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.ask_cancel_inventory

/**
 * Offsets count within each file on its own. Here the German record runs from 7033 to 7033 + 88 =
 * 7121, and the next German record, cart_info_buyer_fee, starts at 7122. The default file follows
 * the same pattern: 6350 + 96 = 6446, with the next record at 6447.
 */
private fun init_ask_cancel_inventory(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:ask_cancel_inventory", "ask_cancel_inventory", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 7033, 88),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6350, 96)
      ))

internal val Res.string.cart_info_buyer_fee: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.cart_info_buyer_fee

/**
 * The German start 7122 equals the default start of inventory_item_not_found only by chance,
 * because each file has its own offsets. A changed length in one file shifts only the later
 * records of that file.
 */
private fun init_cart_info_buyer_fee(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:cart_info_buyer_fee", "cart_info_buyer_fee", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 7122, 99),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6447, 87)
      ))

internal val Res.string.close_inventory: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.close_inventory

/**
 * Both records are short, 39 bytes in German and 31 in the default file. They end at 7261 and
 * 6566, which puts event_overview_buyer_fee at 7262 and 6567.
 */
private fun init_close_inventory(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:close_inventory", "close_inventory", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 7222, 39),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6535, 31)
      ))

internal val Res.string.event_overview_buyer_fee: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.event_overview_buyer_fee

/**
 * The first argument is always "string:" followed by the key, and the second is the key alone.
 * Keep both in step with the map key and the property name when renaming.
 */
private fun init_event_overview_buyer_fee(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:event_overview_buyer_fee", "event_overview_buyer_fee", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 7262, 112),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6567, 108)
      ))

internal val Res.string.event_overview_inventory_only: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.event_overview_inventory_only

/**
 * The lengths differ between locales (109 bytes German, 113 default), so the German and default
 * offsets drift apart: 7375 against 6676 here.
 */
private fun init_event_overview_inventory_only(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:event_overview_inventory_only", "event_overview_inventory_only", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 7375, 109),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6676, 113)
      ))

internal val Res.string.inventory: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.inventory

/**
 * With two items, a German environment reads values-de at 7485 for 29 bytes, and any other
 * language gets the unqualified item at 6790.
 */
private fun init_inventory(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:inventory", "inventory", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 7485, 29),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6790, 29)
      ))

internal val Res.string.inventory_basket_done: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.inventory_basket_done

/**
 * The length is 45 in both files, so both chains advance equally: 7515 + 45 + 1 = 7561 and 6820 +
 * 45 + 1 = 6866, the starts of inventory_check.
 */
private fun init_inventory_basket_done(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:inventory_basket_done", "inventory_basket_done", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 7515, 45),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6820, 45)
      ))

internal val Res.string.inventory_check: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.inventory_check

private fun init_inventory_check(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:inventory_check", "inventory_check", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 7561, 35),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6866, 35)
      ))

internal val Res.string.inventory_checked: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.inventory_checked

/**
 * The German text is shorter than the default one here (61 against 65 bytes), so the gap between
 * the two chains narrows by four.
 */
private fun init_inventory_checked(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:inventory_checked", "inventory_checked", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 7597, 61),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6902, 65)
      ))

internal val Res.string.inventory_info_count: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.inventory_info_count

private fun init_inventory_info_count(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:inventory_info_count", "inventory_info_count", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 7659, 68),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6968, 72)
      ))

internal val Res.string.inventory_info_empty: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.inventory_info_empty

/**
 * The default record ends at 7041 + 80 = 7121, so inventory_item_not_found begins at 7122 in the
 * default file.
 */
private fun init_inventory_info_empty(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:inventory_info_empty", "inventory_info_empty", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 7728, 72),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 7041, 80)
      ))

internal val Res.string.inventory_item_not_found: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.inventory_item_not_found

private fun init_inventory_item_not_found(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:inventory_item_not_found", "inventory_item_not_found", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 7801, 76),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 7122, 68)
      ))

internal val Res.string.inventory_list: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.inventory_list

private fun init_inventory_list(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:inventory_list", "inventory_list", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 7878, 42),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 7191, 42)
      ))

internal val Res.string.inventory_out: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.inventory_out

/**
 * German 33 bytes, default 41: the default text is the longer one. The default record ends at
 * 7275, and inventory_out_items starts at 7276.
 */
private fun init_inventory_out(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:inventory_out", "inventory_out", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 7921, 33),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 7234, 41)
      ))

internal val Res.string.inventory_out_items: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.inventory_out_items

/**
 * 7955 + 79 = 8034 in the German file, and inventory_wrong_basket starts at 8035.
 */
private fun init_inventory_out_items(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:inventory_out_items", "inventory_out_items", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 7955, 79),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 7276, 71)
      ))

internal val Res.string.inventory_wrong_basket: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.inventory_wrong_basket

/**
 * The German record ends at 8035 + 94 = 8129, and reload_cashpoint's German record starts at 8130.
 */
private fun init_inventory_wrong_basket(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:inventory_wrong_basket", "inventory_wrong_basket", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 8035, 94),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 7348, 90)
      ))

internal val Res.string.reload_cashpoint: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.reload_cashpoint

/**
 * This is the only entry here with three items. An environment with language de and region AT
 * matches both qualifiers and gets the values-de-rAT record at 664 for 44 bytes. German without
 * that region gets values-de at 8130, and everything else gets the default at 7439. The offset 664
 * counts only within the de-rAT file.
 */
private fun init_reload_cashpoint(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:reload_cashpoint", "reload_cashpoint", setOf(
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("AT")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rAT/strings.commonMain.cvr", 664, 44),
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 8130, 44),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 7439, 48)
      ))

internal val Res.string.set_basket_number: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.set_basket_number

/**
 * After reload_cashpoint the German chain resumes at 8130 + 44 + 1 = 8175. The de-rAT record does
 * not shift it, because that record lives in another file.
 */
private fun init_set_basket_number(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:set_basket_number", "set_basket_number", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 8175, 41),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 7488, 45)
      ))

internal val Res.string.storno_inventory: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.storno_inventory

private fun init_storno_inventory(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:storno_inventory", "storno_inventory", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 8217, 60),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 7534, 56)
      ))

internal val Res.string.upload_inventory: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.upload_inventory

private fun init_upload_inventory(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:upload_inventory", "upload_inventory", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 8278, 48),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 7591, 48)
      ))

internal val Res.string.upload_inventory_status: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.upload_inventory_status

/**
 * German 71 bytes from 8327, default 67 bytes from 7640. Each chain ends one byte before
 * upload_status_empty at 8399 and 7708.
 */
private fun init_upload_inventory_status(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:upload_inventory_status", "upload_inventory_status", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 8327, 71),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 7640, 67)
      ))

internal val Res.string.upload_status_empty: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.upload_status_empty

/**
 * This is the longest German record of the chunk, 111 bytes: 8399 + 111 = 8510, and
 * uploading_inventory follows at 8511.
 */
private fun init_upload_status_empty(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:upload_status_empty", "upload_status_empty", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 8399, 111),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 7708, 99)
      ))

internal val Res.string.uploading_inventory: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.uploading_inventory

private fun init_uploading_inventory(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:uploading_inventory", "uploading_inventory", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 8511, 63),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 7808, 55)
      ))

internal val Res.string.value_buyer_fee: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.value_buyer_fee

/**
 * German 8575 + 51 = 8626 and default 7864 + 43 = 7907, one byte before value_sales at 8627 and
 * 7908.
 */
private fun init_value_buyer_fee(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:value_buyer_fee", "value_buyer_fee", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 8575, 51),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 7864, 43)
      ))

internal val Res.string.value_sales: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString1.value_sales

/**
 * These are the last records of the chunk: German 8627 + 39 = 8666 and default 7908 + 35 = 7943.
 */
private fun init_value_sales(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:value_sales", "value_sales", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 8627, 39),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 7908, 35)
      ))

// Holds each string resource, built once on first access.
private object CommonMainString1 {
      // by lazy uses the synchronized mode by default. Concurrent first reads therefore still call
      // init_ask_cancel_inventory only once, and every caller gets the same instance.
      val ask_cancel_inventory: StringResource by lazy { init_ask_cancel_inventory() }
      val cart_info_buyer_fee: StringResource by lazy { init_cart_info_buyer_fee() }
      val close_inventory: StringResource by lazy { init_close_inventory() }
      val event_overview_buyer_fee: StringResource by lazy { init_event_overview_buyer_fee() }
      val event_overview_inventory_only: StringResource by lazy { init_event_overview_inventory_only() }
      val inventory: StringResource by lazy { init_inventory() }
      val inventory_basket_done: StringResource by lazy { init_inventory_basket_done() }
      val inventory_check: StringResource by lazy { init_inventory_check() }
      val inventory_checked: StringResource by lazy { init_inventory_checked() }
      val inventory_info_count: StringResource by lazy { init_inventory_info_count() }
      val inventory_info_empty: StringResource by lazy { init_inventory_info_empty() }
      val inventory_item_not_found: StringResource by lazy { init_inventory_item_not_found() }
      val inventory_list: StringResource by lazy { init_inventory_list() }
      val inventory_out: StringResource by lazy { init_inventory_out() }
      val inventory_out_items: StringResource by lazy { init_inventory_out_items() }
      val inventory_wrong_basket: StringResource by lazy { init_inventory_wrong_basket() }
      // Its init function is the one with the de-rAT item, so reading this property builds all
      // three locale variants together.
      val reload_cashpoint: StringResource by lazy { init_reload_cashpoint() }
      val set_basket_number: StringResource by lazy { init_set_basket_number() }
      val storno_inventory: StringResource by lazy { init_storno_inventory() }
      val upload_inventory: StringResource by lazy { init_upload_inventory() }
      val upload_inventory_status: StringResource by lazy { init_upload_inventory_status() }
      val upload_status_empty: StringResource by lazy { init_upload_status_empty() }
      val uploading_inventory: StringResource by lazy { init_uploading_inventory() }
      val value_buyer_fee: StringResource by lazy { init_value_buyer_fee() }
      val value_sales: StringResource by lazy { init_value_sales() }
}
