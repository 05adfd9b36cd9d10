/*
 * Maps a fixed set of string keys to StringResource objects. Each resource lists the packed .cvr
 * files that hold its text: a default file, a German file and, for some keys, files for German in
 * Austria and in Switzerland, with the position and length of the text in each. Reading a
 * Res.string property goes to the matching lazy field of the private CommonMainString0 object,
 * whose first read runs the private init_ function that builds the resource; later reads return
 * that same instance. The collector function fills a caller's map from key name to resource by
 * reading every field, so calling it builds all of them at once. The file-level opt-in lets this
 * code call the Compose resources constructors that carry the InternalResourceApi marker.
 */
@file:OptIn(InternalResourceApi::class)

package cashdesk.composeapp.generated.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.RegionQualifier
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

// Registers every string of this chunk under its key.
@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, org.jetbrains.compose.resources.StringResource>) {
      // MutableMap.put replaces whatever the caller's map already holds under "add_to_cart", so a
      // later write of the same key overrides this one. The literal must equal the key passed to
      // the StringResource built in init_add_to_cart; otherwise a lookup by name and the
      // resource's own key would disagree.
      map.put("add_to_cart", CommonMainString0.add_to_cart)
      // Reading CommonMainString0.allow_ec_payment runs its lazy initializer if it has not run
      // yet. So once this function returns, every resource it put has been built. Code that needs
      // a single string can read its Res.string property instead and leave the others unbuilt.
      map.put("allow_ec_payment", CommonMainString0.allow_ec_payment)
      // The calls run in alphabetical key order, the same order as the fields of
      // CommonMainString0. That order only shows in the result if the caller's map keeps insertion
      // order, as LinkedHashMap does. With any other map it has no effect.
      map.put("already_sold", CommonMainString0.already_sold)
      // app_name goes into the map as a whole StringResource, regional entries included. The
      // choice between the Austrian, Swiss, German and default texts is therefore still made
      // later, when the string is read, and not here at registration.
      map.put("app_name", CommonMainString0.app_name)
      map.put("article_number", CommonMainString0.article_number)
      map.put("article_number_abbr", CommonMainString0.article_number_abbr)
      map.put("article_number_invalid", CommonMainString0.article_number_invalid)
      map.put("article_number_invalid_test", CommonMainString0.article_number_invalid_test)
      map.put("article_number_out_of_range", CommonMainString0.article_number_out_of_range)
      // The map value and Res.string.ask_cancel_journal point to the same lazily built object.
      // Replacing the entry in the caller's map changes only that map and never what the property
      // returns.
      map.put("ask_cancel_journal", CommonMainString0.ask_cancel_journal)
      map.put("ask_remove_cart_entry", CommonMainString0.ask_remove_cart_entry)
      map.put("basket_number", CommonMainString0.basket_number)
      map.put("basket_number_abbr", CommonMainString0.basket_number_abbr)
      map.put("basket_number_invalid", CommonMainString0.basket_number_invalid)
      map.put("basket_number_invalid_test", CommonMainString0.basket_number_invalid_test)
      map.put("basket_number_not_used", CommonMainString0.basket_number_not_used)
      map.put("basket_number_not_used_test", CommonMainString0.basket_number_not_used_test)
      map.put("book_cart", CommonMainString0.book_cart)
      map.put("book_cart_cancelled", CommonMainString0.book_cart_cancelled)
      map.put("book_cash", CommonMainString0.book_cash)
      map.put("book_ec", CommonMainString0.book_ec)
      map.put("cart_info", CommonMainString0.cart_info)
      map.put("cash_back", CommonMainString0.cash_back)
      map.put("cash_back_money", CommonMainString0.cash_back_money)
      map.put("cash_desk", CommonMainString0.cash_desk)
      map.put("cash_desk_description", CommonMainString0.cash_desk_description)
      map.put("cash_given", CommonMainString0.cash_given)
      map.put("cash_register_name", CommonMainString0.cash_register_name)
      map.put("clear_cart", CommonMainString0.clear_cart)
      map.put("close_cash_point", CommonMainString0.close_cash_point)
      map.put("close_dialog", CommonMainString0.close_dialog)
      map.put("close_journal", CommonMainString0.close_journal)
      map.put("close_overview", CommonMainString0.close_overview)
      map.put("close_settings", CommonMainString0.close_settings)
      map.put("copy_to_clipboard", CommonMainString0.copy_to_clipboard)
      map.put("count_booking", CommonMainString0.count_booking)
      map.put("count_cancel", CommonMainString0.count_cancel)
      map.put("count_customers", CommonMainString0.count_customers)
      map.put("direct_upload_bookings", CommonMainString0.direct_upload_bookings)
      map.put("enable_scan", CommonMainString0.enable_scan)
      // Map keys carry no prefix. The "string:" prefix appears only in the id that each init_
      // function passes to the StringResource constructor, so code that looks resources up in this
      // map must use the bare name.
      map.put("error_already_cancelled", CommonMainString0.error_already_cancelled)
      map.put("error_event_not_found", CommonMainString0.error_event_not_found)
      map.put("error_invalid_file_format", CommonMainString0.error_invalid_file_format)
      map.put("error_invalid_scan_text", CommonMainString0.error_invalid_scan_text)
      map.put("error_invalid_security_code", CommonMainString0.error_invalid_security_code)
      map.put("error_item_already_sold", CommonMainString0.error_item_already_sold)
      map.put("error_item_not_found", CommonMainString0.error_item_not_found)
      map.put("error_loading_file", CommonMainString0.error_loading_file)
      map.put("error_missing_parameter", CommonMainString0.error_missing_parameter)
      map.put("error_no_code_in_event", CommonMainString0.error_no_code_in_event)
      map.put("error_no_internet_access", CommonMainString0.error_no_internet_access)
      map.put("error_outdated_client", CommonMainString0.error_outdated_client)
      map.put("error_unknown_path", CommonMainString0.error_unknown_path)
      map.put("event_overview", CommonMainString0.event_overview)
      // exception here is only a map key and a field name; the field it reads holds a
      // StringResource and has no link to Kotlin exception types.
      map.put("exception", CommonMainString0.exception)
      map.put("exit", CommonMainString0.exit)
      map.put("file_chooser", CommonMainString0.file_chooser)
      map.put("file_name", CommonMainString0.file_name)
      map.put("force_keyboard", CommonMainString0.force_keyboard)
      map.put("help", CommonMainString0.help)
      map.put("hide_last_customer", CommonMainString0.hide_last_customer)
      map.put("ident_code", CommonMainString0.ident_code)
      map.put("invalid_item_check_sum", CommonMainString0.invalid_item_check_sum)
      map.put("invalid_price", CommonMainString0.invalid_price)
      map.put("invalid_price_maximum", CommonMainString0.invalid_price_maximum)
      map.put("is_cancel", CommonMainString0.is_cancel)
      map.put("is_ec", CommonMainString0.is_ec)
      map.put("item_count", CommonMainString0.item_count)
      // item_in_cart is registered like every other key, but its resource has only the default
      // entry, so a German locale reads the same text for it as any other locale.
      map.put("item_in_cart", CommonMainString0.item_in_cart)
      map.put("journal", CommonMainString0.journal)
      map.put("last_error", CommonMainString0.last_error)
      map.put("load_information", CommonMainString0.load_information)
      map.put("loading_data", CommonMainString0.loading_data)
      map.put("main_menu", CommonMainString0.main_menu)
      map.put("manual", CommonMainString0.manual)
      map.put("missing_article_number", CommonMainString0.missing_article_number)
      map.put("missing_article_number_test", CommonMainString0.missing_article_number_test)
      map.put("missing_basket_number", CommonMainString0.missing_basket_number)
      map.put("missing_basket_number_test", CommonMainString0.missing_basket_number_test)
      map.put("missing_ident", CommonMainString0.missing_ident)
      map.put("missing_name", CommonMainString0.missing_name)
      map.put("missing_price", CommonMainString0.missing_price)
      map.put("missing_security_code", CommonMainString0.missing_security_code)
      map.put("mode_download", CommonMainString0.mode_download)
      map.put("mode_load_file", CommonMainString0.mode_load_file)
      map.put("next_customer", CommonMainString0.next_customer)
      map.put("no_error", CommonMainString0.no_error)
      map.put("no_storno", CommonMainString0.no_storno)
      map.put("open_cash_point_description", CommonMainString0.open_cash_point_description)
      map.put("open_cashpoint", CommonMainString0.open_cashpoint)
      map.put("open_cashpoint_file", CommonMainString0.open_cashpoint_file)
      map.put("open_cashpoint_online", CommonMainString0.open_cashpoint_online)
      map.put("open_cashpoint_or", CommonMainString0.open_cashpoint_or)
      map.put("prev_customer", CommonMainString0.prev_customer)
      map.put("price", CommonMainString0.price)
      map.put("program", CommonMainString0.program)
      map.put("remove_cart_entry", CommonMainString0.remove_cart_entry)
      map.put("rest_error", CommonMainString0.rest_error)
      map.put("revenue_overview", CommonMainString0.revenue_overview)
      map.put("save_journal", CommonMainString0.save_journal)
      map.put("save_journal_success", CommonMainString0.save_journal_success)
      map.put("scan_barcode", CommonMainString0.scan_barcode)
      map.put("scan_beep", CommonMainString0.scan_beep)
      map.put("search", CommonMainString0.search)
      map.put("search_text", CommonMainString0.search_text)
      map.put("security_code", CommonMainString0.security_code)
      map.put("settings", CommonMainString0.settings)
      map.put("show_check_code", CommonMainString0.show_check_code)
      map.put("show_color_code", CommonMainString0.show_color_code)
      map.put("show_currency", CommonMainString0.show_currency)
      map.put("stop_scanning", CommonMainString0.stop_scanning)
      map.put("storno_booking", CommonMainString0.storno_booking)
      map.put("storno_booking_done", CommonMainString0.storno_booking_done)
      map.put("synchronize", CommonMainString0.synchronize)
      map.put("upload_journal", CommonMainString0.upload_journal)
      map.put("upload_status", CommonMainString0.upload_status)
      map.put("uploading_journal", CommonMainString0.uploading_journal)
      map.put("use_journal_file", CommonMainString0.use_journal_file)
      map.put("value_cash", CommonMainString0.value_cash)
      map.put("value_ec", CommonMainString0.value_ec)
      map.put("value_total", CommonMainString0.value_total)
      map.put("version_info", CommonMainString0.version_info)
      map.put("was_cancelled", CommonMainString0.was_cancelled)
      map.put("yes_remove", CommonMainString0.yes_remove)
      // Last registration. A field added to CommonMainString0 without a matching put here would
      // still be reachable through its Res.string property, but it would be missing from any map
      // this function fills.
      map.put("yes_storno", CommonMainString0.yes_storno)
}

/**
 * Kotlin extension properties cannot have backing fields, so the cached instance lives in
 * CommonMainString0 and this getter only forwards to it. Callers write Res.string.add_to_cart, and
 * every read returns the one shared object.
 */
internal val Res.string.add_to_cart: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.add_to_cart

/**
 * Builds a resource whose id is "string:add_to_cart" and whose key is "add_to_cart", with one
 * ResourceItem per file. Each ResourceItem takes a qualifier set, a path, and two numbers that the
 * library takes as byte offset and size within that file. The German text spans bytes 10 to 52 (10
 * + 43 − 1), and the default text spans bytes 10 to 44 (10 + 35 − 1).
 */
private fun init_add_to_cart(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:add_to_cart", "add_to_cart", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 10, 43),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 10, 35)
      ))

/**
 * internal limits these properties to the module. CommonMainString0 is private to this file, so
 * these getters and the collector are the only members that hand its resources to other code.
 */
internal val Res.string.allow_ec_payment: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.allow_ec_payment

/**
 * The German entry starts at 54, one byte past add_to_cart's German end at 52; the default entry
 * starts at 46, one past 44. Ranges within one file sit back to back, so changing a size here
 * without shifting every later offset in that file would make ranges overlap and return wrong
 * text.
 */
private fun init_allow_ec_payment(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:allow_ec_payment", "allow_ec_payment", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 54, 52),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 46, 48)
      ))

internal val Res.string.already_sold: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.already_sold

/**
 * The chain continues: German 107 = 54 + 52 + 1 and default 95 = 46 + 48 + 1. This rule, where
 * each start is the previous start plus the previous size plus one, holds for every entry in every
 * file once the entries are sorted by offset.
 */
private fun init_already_sold(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:already_sold", "already_sold", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 107, 48),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 95, 44)
      ))

internal val Res.string.app_name: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.app_name

/**
 * This resource has four entries: German with region AT, German with region CH, German alone, and
 * the empty set. The library prefers an entry matching both language and region, then one matching
 * the language only, then the one with no qualifiers. So a de-AT locale reads the de-rAT file, a
 * de-DE locale the values-de file, and an English locale the default file.
 */
private fun init_app_name(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:app_name", "app_name", setOf(
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("AT")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rAT/strings.commonMain.cvr", 10, 32),
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("CH")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rCH/strings.commonMain.cvr", 10, 32),
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 156, 32),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 140, 28)
      ))

internal val Res.string.article_number: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.article_number

/**
 * Offsets do not follow key order. The German text of article_number starts at 540, after
 * article_number_out_of_range at 440, so entries that are neighbours here are not neighbours in
 * the file. Reordering these functions changes nothing, because each entry addresses its range
 * directly.
 */
private fun init_article_number(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:article_number", "article_number", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 540, 38),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 476, 38)
      ))

internal val Res.string.article_number_abbr: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.article_number_abbr

/**
 * German offsets in this group chain as 189 + 35 + 1 = 225 for article_number_invalid_test, 225 +
 * 143 + 1 = 369 for article_number_invalid, 369 + 70 + 1 = 440 for article_number_out_of_range,
 * and 440 + 99 + 1 = 540 for article_number. That reveals the order in which the file stores them.
 */
private fun init_article_number_abbr(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:article_number_abbr", "article_number_abbr", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 189, 35),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 169, 35)
      ))

internal val Res.string.article_number_invalid: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.article_number_invalid

/**
 * The German text is 70 bytes and the default is 66. Each file stores its own translation, so a
 * size is only valid together with the path on the same line; copying a size from the other locale
 * would cut the text or run into the next entry.
 */
private fun init_article_number_invalid(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:article_number_invalid", "article_number_invalid", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 369, 70),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 317, 66)
      ))

internal val Res.string.article_number_invalid_test: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.article_number_invalid_test

/**
 * At 143 bytes in German and 111 in the default file, this entry is among the longest here. Sizes
 * count bytes in the file, so they need not equal the number of characters a user sees.
 */
private fun init_article_number_invalid_test(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:article_number_invalid_test", "article_number_invalid_test", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 225, 143),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 205, 111)
      ))

internal val Res.string.article_number_out_of_range: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.article_number_out_of_range

/**
 * Default offsets for this group run 169 + 35 + 1 = 205 for the _test entry, 205 + 111 + 1 = 317
 * for the invalid entry, 317 + 66 + 1 = 384 here, and 384 + 91 + 1 = 476 for article_number. The
 * order matches the German file; only the numbers differ, because the translations differ in
 * length.
 */
private fun init_article_number_out_of_range(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:article_number_out_of_range", "article_number_out_of_range", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 440, 99),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 384, 91)
      ))

internal val Res.string.ask_cancel_journal: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.ask_cancel_journal

/**
 * The default text, 86 bytes, is longer than the German text, 74 bytes, so neither locale can be
 * assumed to be the larger. The German entry starts at 579 = 540 + 38 + 1, right after
 * article_number.
 */
private fun init_ask_cancel_journal(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:ask_cancel_journal", "ask_cancel_journal", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 579, 74),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 515, 86)
      ))

internal val Res.string.ask_remove_cart_entry: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.ask_remove_cart_entry

/**
 * German 654 = 579 + 74 + 1 and default 602 = 515 + 86 + 1. Both files place ask_cancel_journal
 * and ask_remove_cart_entry back to back, each one byte apart.
 */
private fun init_ask_remove_cart_entry(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:ask_remove_cart_entry", "ask_remove_cart_entry", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 654, 81),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 602, 85)
      ))

internal val Res.string.basket_number: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.basket_number

/**
 * The German entry sits at 1203 and basket_number_abbr sits at 736. As with article_number, the
 * plain key comes after its longer-named siblings in the file even though it comes first here.
 */
private fun init_basket_number(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:basket_number", "basket_number", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1203, 29),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1075, 29)
      ))

internal val Res.string.basket_number_abbr: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.basket_number_abbr

/**
 * German 736 = 654 + 81 + 1 and default 688 = 602 + 85 + 1, continuing directly from
 * ask_remove_cart_entry.
 */
private fun init_basket_number_abbr(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:basket_number_abbr", "basket_number_abbr", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 736, 30),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 688, 30)
      ))

internal val Res.string.basket_number_invalid: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.basket_number_invalid

/**
 * German offsets for the basket group run 736 + 30 + 1 = 767 for the _test entry, 767 + 142 + 1 =
 * 910 here, 910 + 65 + 1 = 976 for basket_number_not_used_test, 976 + 151 + 1 = 1128 for
 * basket_number_not_used, and 1128 + 74 + 1 = 1203 for basket_number.
 */
private fun init_basket_number_invalid(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:basket_number_invalid", "basket_number_invalid", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 910, 65),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 834, 57)
      ))

internal val Res.string.basket_number_invalid_test: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.basket_number_invalid_test

/**
 * The German text is 142 bytes, against 114 in the default file. That is a difference of 28 bytes,
 * which every later German offset in the file absorbs relative to the default one.
 */
private fun init_basket_number_invalid_test(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:basket_number_invalid_test", "basket_number_invalid_test", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 767, 142),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 719, 114)
      ))

internal val Res.string.basket_number_not_used: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.basket_number_not_used

/**
 * Default offsets for the same group run 688 + 30 + 1 = 719, 719 + 114 + 1 = 834, 834 + 57 + 1 =
 * 892, 892 + 119 + 1 = 1012 here, and 1012 + 62 + 1 = 1075 for basket_number.
 */
private fun init_basket_number_not_used(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:basket_number_not_used", "basket_number_not_used", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1128, 74),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1012, 62)
      ))

internal val Res.string.basket_number_not_used_test: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.basket_number_not_used_test

/**
 * At 151 bytes in German, this is the longest German entry in the basket group. Its end at 976 +
 * 151 − 1 = 1126 leaves one byte before basket_number_not_used begins at 1128.
 */
private fun init_basket_number_not_used_test(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:basket_number_not_used_test", "basket_number_not_used_test", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 976, 151),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 892, 119)
      ))

internal val Res.string.book_cart: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.book_cart

/**
 * book_cart_cancelled is stored before book_cart in both files: German 1233 + 59 + 1 = 1293 and
 * default 1105 + 51 + 1 = 1157.
 */
private fun init_book_cart(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:book_cart", "book_cart", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1293, 29),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1157, 25)
      ))

internal val Res.string.book_cart_cancelled: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.book_cart_cancelled

/**
 * German 1233 = 1203 + 29 + 1 and default 1105 = 1075 + 29 + 1. basket_number has the same size,
 * 29, in both files.
 */
private fun init_book_cart_cancelled(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:book_cart_cancelled", "book_cart_cancelled", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1233, 59),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1105, 51)
      ))

internal val Res.string.book_cash: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.book_cash

/**
 * The German text, 21 bytes, is shorter than the default, 25 bytes. German 1323 = 1293 + 29 + 1
 * and default 1183 = 1157 + 25 + 1.
 */
private fun init_book_cash(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:book_cash", "book_cash", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1323, 21),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1183, 25)
      ))

internal val Res.string.book_ec: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.book_ec

/**
 * The size is 19 in both files, but the offsets differ: German 1345 = 1323 + 21 + 1 and default
 * 1209 = 1183 + 25 + 1. Equal sizes do not imply equal positions.
 */
private fun init_book_ec(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:book_ec", "book_ec", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1345, 19),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1209, 19)
      ))

internal val Res.string.cart_info: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.cart_info

/**
 * German 1365 = 1345 + 19 + 1 and default 1229 = 1209 + 19 + 1.
 */
private fun init_cart_info(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:cart_info", "cart_info", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1365, 41),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1229, 37)
      ))

internal val Res.string.cash_back: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.cash_back

/**
 * cash_back_money comes before cash_back in both files: German 1407 + 35 + 1 = 1443 and default
 * 1267 + 31 + 1 = 1299.
 */
private fun init_cash_back(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:cash_back", "cash_back", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1443, 29),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1299, 25)
      ))

internal val Res.string.cash_back_money: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.cash_back_money

/**
 * German 1407 = 1365 + 41 + 1 and default 1267 = 1229 + 37 + 1.
 */
private fun init_cash_back_money(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:cash_back_money", "cash_back_money", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1407, 35),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1267, 31)
      ))

internal val Res.string.cash_desk: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.cash_desk

/**
 * In the regional files this entry starts at 97 = 43 + 53 + 1, after cash_desk_description. The
 * Austrian and Swiss entries use the same offset and size, 97 and 25. The same holds for every
 * regional pair in this file, although the two lines name different paths.
 */
private fun init_cash_desk(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:cash_desk", "cash_desk", setOf(
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("AT")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rAT/strings.commonMain.cvr", 97, 25),
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("CH")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rCH/strings.commonMain.cvr", 97, 25),
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1527, 25),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1383, 29)
      ))

internal val Res.string.cash_desk_description: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.cash_desk_description

/**
 * In the regional files this entry starts at 43 = 10 + 32 + 1, right after app_name, which begins
 * those files at offset 10. add_to_cart also starts at 10 in the default and German files, so
 * every file's first entry starts at 10.
 */
private fun init_cash_desk_description(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:cash_desk_description", "cash_desk_description", setOf(
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("AT")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rAT/strings.commonMain.cvr", 43, 53),
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("CH")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rCH/strings.commonMain.cvr", 43, 53),
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1473, 53),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1325, 57)
      ))

internal val Res.string.cash_given: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.cash_given

/**
 * German 1553 = 1527 + 25 + 1 and default 1413 = 1383 + 29 + 1, each following cash_desk.
 */
private fun init_cash_given(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:cash_given", "cash_given", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1553, 30),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1413, 26)
      ))

internal val Res.string.cash_register_name: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.cash_register_name

/**
 * Regional 123 = 97 + 25 + 1, German 1584 = 1553 + 30 + 1, and default 1440 = 1413 + 26 + 1. The
 * regional and German sizes are both 42, while the default is 46.
 */
private fun init_cash_register_name(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:cash_register_name", "cash_register_name", setOf(
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("AT")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rAT/strings.commonMain.cvr", 123, 42),
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("CH")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rCH/strings.commonMain.cvr", 123, 42),
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1584, 42),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1440, 46)
      ))

internal val Res.string.clear_cart: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.clear_cart

/**
 * German 1627 = 1584 + 42 + 1 and default 1487 = 1440 + 46 + 1.
 */
private fun init_clear_cart(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:clear_cart", "clear_cart", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1627, 42),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1487, 34)
      ))

internal val Res.string.close_cash_point: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.close_cash_point

/**
 * Regional 166 = 123 + 42 + 1 and German 1670 = 1627 + 42 + 1. The size is 48 in all four files,
 * so a locale switch for this key changes the file read but not the byte count.
 */
private fun init_close_cash_point(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:close_cash_point", "close_cash_point", setOf(
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("AT")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rAT/strings.commonMain.cvr", 166, 48),
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("CH")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rCH/strings.commonMain.cvr", 166, 48),
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1670, 48),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1522, 48)
      ))

internal val Res.string.close_dialog: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.close_dialog

/**
 * German 1719 = 1670 + 48 + 1 and default 1571 = 1522 + 48 + 1.
 */
private fun init_close_dialog(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:close_dialog", "close_dialog", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1719, 40),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1571, 36)
      ))

internal val Res.string.close_journal: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.close_journal

private fun init_close_journal(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:close_journal", "close_journal", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1760, 37),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1608, 29)
      ))

internal val Res.string.close_overview: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.close_overview

/**
 * German 1798 = 1760 + 37 + 1 and default 1638 = 1608 + 29 + 1. The German text runs 8 bytes
 * longer.
 */
private fun init_close_overview(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:close_overview", "close_overview", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1798, 38),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1638, 30)
      ))

internal val Res.string.close_settings: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.close_settings

private fun init_close_settings(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:close_settings", "close_settings", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1837, 38),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1669, 30)
      ))

internal val Res.string.copy_to_clipboard: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.copy_to_clipboard

private fun init_copy_to_clipboard(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:copy_to_clipboard", "copy_to_clipboard", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1876, 37),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1700, 33)
      ))

internal val Res.string.count_booking: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.count_booking

/**
 * German 1914 = 1876 + 37 + 1 and default 1734 = 1700 + 33 + 1.
 */
private fun init_count_booking(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:count_booking", "count_booking", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1914, 45),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1734, 41)
      ))

internal val Res.string.count_cancel: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.count_cancel

private fun init_count_cancel(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:count_cancel", "count_cancel", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 1960, 40),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1776, 36)
      ))

internal val Res.string.count_customers: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.count_customers

/**
 * The size is 43 in both files. German 2001 = 1960 + 40 + 1 and default 1813 = 1776 + 36 + 1.
 */
private fun init_count_customers(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:count_customers", "count_customers", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 2001, 43),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1813, 43)
      ))

internal val Res.string.direct_upload_bookings: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.direct_upload_bookings

private fun init_direct_upload_bookings(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:direct_upload_bookings", "direct_upload_bookings", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 2045, 66),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1857, 62)
      ))

internal val Res.string.enable_scan: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.enable_scan

/**
 * The size is 55 in both files. German 2112 = 2045 + 66 + 1 and default 1920 = 1857 + 62 + 1.
 */
private fun init_enable_scan(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:enable_scan", "enable_scan", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 2112, 55),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1920, 55)
      ))

internal val Res.string.error_already_cancelled: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.error_already_cancelled

private fun init_error_already_cancelled(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:error_already_cancelled", "error_already_cancelled", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 2168, 95),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 1976, 91)
      ))

internal val Res.string.error_event_not_found: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.error_event_not_found

/**
 * The German text, 97 bytes, is 20 bytes longer than the default, 77. German 2264 = 2168 + 95 + 1
 * and default 2068 = 1976 + 91 + 1.
 */
private fun init_error_event_not_found(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:error_event_not_found", "error_event_not_found", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 2264, 97),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 2068, 77)
      ))

internal val Res.string.error_invalid_file_format: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.error_invalid_file_format

/**
 * Here the default text, 85 bytes, is longer than the German, 81 bytes. German 2362 = 2264 + 97 +
 * 1 and default 2146 = 2068 + 77 + 1.
 */
private fun init_error_invalid_file_format(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:error_invalid_file_format", "error_invalid_file_format", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 2362, 81),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 2146, 85)
      ))

internal val Res.string.error_invalid_scan_text: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.error_invalid_scan_text

private fun init_error_invalid_scan_text(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:error_invalid_scan_text", "error_invalid_scan_text", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 2444, 67),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 2232, 59)
      ))

internal val Res.string.error_invalid_security_code: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.error_invalid_security_code

private fun init_error_invalid_security_code(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:error_invalid_security_code", "error_invalid_security_code", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 2512, 79),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 2292, 75)
      ))

internal val Res.string.error_item_already_sold: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.error_item_already_sold

private fun init_error_item_already_sold(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:error_item_already_sold", "error_item_already_sold", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 2592, 95),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 2368, 91)
      ))

internal val Res.string.error_item_not_found: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.error_item_not_found

private fun init_error_item_not_found(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:error_item_not_found", "error_item_not_found", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 2688, 72),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 2460, 68)
      ))

internal val Res.string.error_loading_file: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.error_loading_file

/**
 * The German text, 78 bytes, exceeds the default, 58. German 2761 = 2688 + 72 + 1 and default 2529
 * = 2460 + 68 + 1.
 */
private fun init_error_loading_file(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:error_loading_file", "error_loading_file", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 2761, 78),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 2529, 58)
      ))

internal val Res.string.error_missing_parameter: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.error_missing_parameter

private fun init_error_missing_parameter(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:error_missing_parameter", "error_missing_parameter", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 2840, 67),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 2588, 55)
      ))

internal val Res.string.error_no_code_in_event: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.error_no_code_in_event

private fun init_error_no_code_in_event(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:error_no_code_in_event", "error_no_code_in_event", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 2908, 102),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 2644, 86)
      ))

internal val Res.string.error_no_internet_access: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.error_no_internet_access

/**
 * German 3011 = 2908 + 102 + 1 and default 2731 = 2644 + 86 + 1. The German entry for
 * error_no_code_in_event is 102 bytes, one of the few above 100.
 */
private fun init_error_no_internet_access(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:error_no_internet_access", "error_no_internet_access", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 3011, 84),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 2731, 68)
      ))

internal val Res.string.error_outdated_client: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.error_outdated_client

/**
 * The regional entries start at 215 = 166 + 48 + 1 and share size 141 with the German entry, while
 * the default is only 89. An Austrian or Swiss locale reads the regional file, not values-de, even
 * though the length matches.
 */
private fun init_error_outdated_client(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:error_outdated_client", "error_outdated_client", setOf(
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("AT")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rAT/strings.commonMain.cvr", 215, 141),
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("CH")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rCH/strings.commonMain.cvr", 215, 141),
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 3096, 141),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 2800, 89)
      ))

internal val Res.string.error_unknown_path: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.error_unknown_path

/**
 * German 3238 = 3096 + 141 + 1 and default 2890 = 2800 + 89 + 1.
 */
private fun init_error_unknown_path(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:error_unknown_path", "error_unknown_path", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 3238, 78),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 2890, 66)
      ))

internal val Res.string.event_overview: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.event_overview

private fun init_event_overview(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:event_overview", "event_overview", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 3317, 78),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 2957, 82)
      ))

internal val Res.string.exception: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.exception

/**
 * The size is 33 in both files. German 3396 = 3317 + 78 + 1 and default 3040 = 2957 + 82 + 1.
 */
private fun init_exception(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:exception", "exception", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 3396, 33),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3040, 33)
      ))

internal val Res.string.exit: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.exit

/**
 * German 3430 = 3396 + 33 + 1 and default 3074 = 3040 + 33 + 1.
 */
private fun init_exit(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:exit", "exit", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 3430, 24),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3074, 20)
      ))

internal val Res.string.file_chooser: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.file_chooser

private fun init_file_chooser(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:file_chooser", "file_chooser", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 3455, 40),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3095, 36)
      ))

internal val Res.string.file_name: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.file_name

private fun init_file_name(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:file_name", "file_name", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 3496, 29),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3132, 29)
      ))

internal val Res.string.force_keyboard: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.force_keyboard

private fun init_force_keyboard(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:force_keyboard", "force_keyboard", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 3526, 66),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3162, 54)
      ))

internal val Res.string.help: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.help

private fun init_help(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:help", "help", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 3593, 20),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3217, 20)
      ))

internal val Res.string.hide_last_customer: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.hide_last_customer

/**
 * The German text is 94 bytes and the default 78. German 3614 = 3593 + 20 + 1 and default 3238 =
 * 3217 + 20 + 1.
 */
private fun init_hide_last_customer(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:hide_last_customer", "hide_last_customer", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 3614, 94),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3238, 78)
      ))

internal val Res.string.ident_code: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.ident_code

private fun init_ident_code(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:ident_code", "ident_code", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 3709, 38),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3317, 34)
      ))

internal val Res.string.invalid_item_check_sum: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.invalid_item_check_sum

/**
 * German 3748 = 3709 + 38 + 1 and default 3352 = 3317 + 34 + 1.
 */
private fun init_invalid_item_check_sum(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:invalid_item_check_sum", "invalid_item_check_sum", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 3748, 82),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3352, 74)
      ))

internal val Res.string.invalid_price: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.invalid_price

/**
 * invalid_price_maximum is stored before invalid_price in both files: German 3831 + 85 + 1 = 3917
 * and default 3427 + 77 + 1 = 3505.
 */
private fun init_invalid_price(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:invalid_price", "invalid_price", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 3917, 53),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3505, 45)
      ))

internal val Res.string.invalid_price_maximum: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.invalid_price_maximum

/**
 * German 3831 = 3748 + 82 + 1 and default 3427 = 3352 + 74 + 1, directly after
 * invalid_item_check_sum.
 */
private fun init_invalid_price_maximum(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:invalid_price_maximum", "invalid_price_maximum", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 3831, 85),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3427, 77)
      ))

internal val Res.string.is_cancel: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.is_cancel

private fun init_is_cancel(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:is_cancel", "is_cancel", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 3971, 25),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3551, 25)
      ))

internal val Res.string.is_ec: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.is_ec

private fun init_is_ec(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:is_ec", "is_ec", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 3997, 17),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3577, 17)
      ))

internal val Res.string.item_count: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.item_count

private fun init_item_count(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:item_count", "item_count", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 4015, 34),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3595, 34)
      ))

/**
 * The getter is the same as for the other keys. Whether German text exists is decided only by the
 * entries init_item_in_cart lists, not here.
 */
internal val Res.string.item_in_cart: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.item_in_cart

/**
 * Only the default entry is listed, at 3630 = 3595 + 34 + 1. The German file has no range for this
 * key: journal starts there at 4050 = 4015 + 34 + 1, straight after item_count. Adding German text
 * would need a new ResourceItem and new offsets for every German entry stored after it.
 */
private fun init_item_in_cart(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:item_in_cart", "item_in_cart", setOf(
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3630, 40)
      ))

internal val Res.string.journal: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.journal

/**
 * German 4050 follows item_count directly. The default 3671 = 3630 + 40 + 1 follows item_in_cart,
 * which is why the two files' positions for this key are no longer in step with a single missing
 * entry.
 */
private fun init_journal(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:journal", "journal", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 4050, 31),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3671, 27)
      ))

internal val Res.string.last_error: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.last_error

private fun init_last_error(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:last_error", "last_error", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 4082, 38),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3699, 38)
      ))

internal val Res.string.load_information: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.load_information

private fun init_load_information(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:load_information", "load_information", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 4121, 60),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3738, 56)
      ))

internal val Res.string.loading_data: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.loading_data

private fun init_loading_data(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:loading_data", "loading_data", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 4182, 52),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3795, 44)
      ))

internal val Res.string.main_menu: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.main_menu

private fun init_main_menu(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:main_menu", "main_menu", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 4235, 33),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3840, 29)
      ))

internal val Res.string.manual: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.manual

private fun init_manual(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:manual", "manual", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 4269, 26),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3870, 22)
      ))

internal val Res.string.missing_article_number: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.missing_article_number

/**
 * German 4440 = 4296 + 143 + 1 and default 4005 = 3893 + 111 + 1. The _test variants come first in
 * both files.
 */
private fun init_missing_article_number(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:missing_article_number", "missing_article_number", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 4440, 70),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 4005, 66)
      ))

internal val Res.string.missing_article_number_test: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.missing_article_number_test

/**
 * German 4296 = 4269 + 26 + 1 and default 3893 = 3870 + 22 + 1, both directly after manual.
 */
private fun init_missing_article_number_test(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:missing_article_number_test", "missing_article_number_test", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 4296, 143),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 3893, 111)
      ))

internal val Res.string.missing_basket_number: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.missing_basket_number

private fun init_missing_basket_number(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:missing_basket_number", "missing_basket_number", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 4654, 65),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 4187, 57)
      ))

internal val Res.string.missing_basket_number_test: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.missing_basket_number_test

/**
 * German 4511 = 4440 + 70 + 1 and default 4072 = 4005 + 66 + 1. Here too the _test entry is stored
 * before missing_basket_number, at 4654 = 4511 + 142 + 1.
 */
private fun init_missing_basket_number_test(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:missing_basket_number_test", "missing_basket_number_test", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 4511, 142),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 4072, 114)
      ))

internal val Res.string.missing_ident: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.missing_ident

/**
 * At 141 bytes in German and 133 in the default file, this is the longest default entry in the
 * missing_ group. German 4720 = 4654 + 65 + 1.
 */
private fun init_missing_ident(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:missing_ident", "missing_ident", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 4720, 141),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 4245, 133)
      ))

internal val Res.string.missing_name: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.missing_name

/**
 * The regional size, 68, differs from the German size, 72, so the Austrian and Swiss texts are
 * stored separately rather than as copies of values-de. The regional entry starts at 357 = 215 +
 * 141 + 1.
 */
private fun init_missing_name(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:missing_name", "missing_name", setOf(
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("AT")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rAT/strings.commonMain.cvr", 357, 68),
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("CH")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rCH/strings.commonMain.cvr", 357, 68),
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 4862, 72),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 4379, 56)
      ))

internal val Res.string.missing_price: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.missing_price

private fun init_missing_price(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:missing_price", "missing_price", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 4935, 49),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 4436, 45)
      ))

internal val Res.string.missing_security_code: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.missing_security_code

/**
 * German 4985 = 4935 + 49 + 1 and default 4482 = 4436 + 45 + 1. The German text runs to 109 bytes.
 */
private fun init_missing_security_code(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:missing_security_code", "missing_security_code", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 4985, 109),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 4482, 93)
      ))

internal val Res.string.mode_download: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.mode_download

private fun init_mode_download(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:mode_download", "mode_download", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5095, 49),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 4576, 41)
      ))

internal val Res.string.mode_load_file: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.mode_load_file

private fun init_mode_load_file(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:mode_load_file", "mode_load_file", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5145, 42),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 4618, 38)
      ))

internal val Res.string.next_customer: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.next_customer

private fun init_next_customer(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:next_customer", "next_customer", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5188, 41),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 4657, 41)
      ))

internal val Res.string.no_error: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.no_error

/**
 * The German text is 44 bytes against a default of 28. German 5230 = 5188 + 41 + 1 and default
 * 4699 = 4657 + 41 + 1.
 */
private fun init_no_error(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:no_error", "no_error", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5230, 44),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 4699, 28)
      ))

internal val Res.string.no_storno: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.no_storno

private fun init_no_storno(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:no_storno", "no_storno", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5275, 25),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 4728, 21)
      ))

internal val Res.string.open_cash_point_description: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.open_cash_point_description

/**
 * The size is 75 in all four files. The regional entry starts at 426 = 357 + 68 + 1, German at
 * 5301 = 5275 + 25 + 1 and default at 4750 = 4728 + 21 + 1.
 */
private fun init_open_cash_point_description(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:open_cash_point_description", "open_cash_point_description", setOf(
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("AT")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rAT/strings.commonMain.cvr", 426, 75),
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("CH")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rCH/strings.commonMain.cvr", 426, 75),
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5301, 75),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 4750, 75)
      ))

internal val Res.string.open_cashpoint: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.open_cashpoint

/**
 * The size is 42 in all four files. The regional entry starts at 560 = 502 + 57 + 1, German at
 * 5533 = 5495 + 37 + 1, and default at 4970 = 4936 + 33 + 1, after open_cashpoint_or.
 */
private fun init_open_cashpoint(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:open_cashpoint", "open_cashpoint", setOf(
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("AT")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rAT/strings.commonMain.cvr", 560, 42),
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("CH")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rCH/strings.commonMain.cvr", 560, 42),
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5533, 42),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 4970, 42)
      ))

internal val Res.string.open_cashpoint_file: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.open_cashpoint_file

private fun init_open_cashpoint_file(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:open_cashpoint_file", "open_cashpoint_file", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5377, 59),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 4826, 47)
      ))

internal val Res.string.open_cashpoint_online: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.open_cashpoint_online

/**
 * The regional and German sizes are both 57, while the default is 61. The regional entry starts at
 * 502 = 426 + 75 + 1, directly after open_cash_point_description.
 */
private fun init_open_cashpoint_online(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:open_cashpoint_online", "open_cashpoint_online", setOf(
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("AT")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rAT/strings.commonMain.cvr", 502, 57),
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("CH")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rCH/strings.commonMain.cvr", 502, 57),
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5437, 57),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 4874, 61)
      ))

internal val Res.string.open_cashpoint_or: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.open_cashpoint_or

private fun init_open_cashpoint_or(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:open_cashpoint_or", "open_cashpoint_or", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5495, 37),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 4936, 33)
      ))

internal val Res.string.prev_customer: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.prev_customer

private fun init_prev_customer(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:prev_customer", "prev_customer", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5576, 45),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5013, 45)
      ))

internal val Res.string.price: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.price

private fun init_price(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:price", "price", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5622, 21),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5059, 21)
      ))

internal val Res.string.program: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.program

private fun init_program(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:program", "program", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5644, 27),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5081, 27)
      ))

internal val Res.string.remove_cart_entry: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.remove_cart_entry

private fun init_remove_cart_entry(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:remove_cart_entry", "remove_cart_entry", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5672, 49),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5109, 41)
      ))

internal val Res.string.rest_error: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.rest_error

private fun init_rest_error(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:rest_error", "rest_error", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5722, 34),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5151, 34)
      ))

internal val Res.string.revenue_overview: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.revenue_overview

private fun init_revenue_overview(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:revenue_overview", "revenue_overview", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5757, 48),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5186, 48)
      ))

internal val Res.string.save_journal: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.save_journal

private fun init_save_journal(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:save_journal", "save_journal", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5879, 48),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5292, 36)
      ))

internal val Res.string.save_journal_success: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.save_journal_success

/**
 * save_journal_success is stored before save_journal: German 5806 + 72 + 1 = 5879 and default 5235
 * + 56 + 1 = 5292.
 */
private fun init_save_journal_success(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:save_journal_success", "save_journal_success", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5806, 72),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5235, 56)
      ))

internal val Res.string.scan_barcode: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.scan_barcode

private fun init_scan_barcode(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:scan_barcode", "scan_barcode", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5928, 40),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5329, 36)
      ))

internal val Res.string.scan_beep: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.scan_beep

private fun init_scan_beep(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:scan_beep", "scan_beep", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 5969, 65),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5366, 61)
      ))

internal val Res.string.search: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.search

/**
 * search_text is stored before search: German 6035 + 27 + 1 = 6063 and default 5428 + 27 + 1 =
 * 5456.
 */
private fun init_search(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:search", "search", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6063, 22),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5456, 22)
      ))

internal val Res.string.search_text: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.search_text

private fun init_search_text(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:search_text", "search_text", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6035, 27),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5428, 27)
      ))

internal val Res.string.security_code: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.security_code

private fun init_security_code(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:security_code", "security_code", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6086, 45),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5479, 41)
      ))

internal val Res.string.settings: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.settings

private fun init_settings(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:settings", "settings", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6132, 36),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5521, 28)
      ))

internal val Res.string.show_check_code: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.show_check_code

private fun init_show_check_code(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:show_check_code", "show_check_code", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6169, 47),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5550, 43)
      ))

internal val Res.string.show_color_code: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.show_color_code

private fun init_show_color_code(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:show_color_code", "show_color_code", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6217, 47),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5594, 43)
      ))

internal val Res.string.show_currency: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.show_currency

private fun init_show_currency(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:show_currency", "show_currency", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6265, 61),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5638, 49)
      ))

internal val Res.string.stop_scanning: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.stop_scanning

/**
 * The default text, 41 bytes, is longer than the German, 37. German 6327 = 6265 + 61 + 1 and
 * default 5688 = 5638 + 49 + 1.
 */
private fun init_stop_scanning(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:stop_scanning", "stop_scanning", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6327, 37),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5688, 41)
      ))

internal val Res.string.storno_booking: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.storno_booking

private fun init_storno_booking(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:storno_booking", "storno_booking", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6425, 46),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5790, 46)
      ))

internal val Res.string.storno_booking_done: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.storno_booking_done

/**
 * storno_booking_done comes before storno_booking in both files: German 6365 + 59 + 1 = 6425 and
 * default 5730 + 59 + 1 = 5790.
 */
private fun init_storno_booking_done(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:storno_booking_done", "storno_booking_done", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6365, 59),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5730, 59)
      ))

internal val Res.string.synchronize: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.synchronize

private fun init_synchronize(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:synchronize", "synchronize", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6472, 39),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5837, 35)
      ))

internal val Res.string.upload_journal: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.upload_journal

private fun init_upload_journal(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:upload_journal", "upload_journal", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6512, 50),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5873, 42)
      ))

internal val Res.string.upload_status: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.upload_status

/**
 * German 6563 = 6512 + 50 + 1 and default 5916 = 5873 + 42 + 1. Both texts exceed 100 bytes, at
 * 113 and 101.
 */
private fun init_upload_status(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:upload_status", "upload_status", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6563, 113),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 5916, 101)
      ))

internal val Res.string.uploading_journal: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.uploading_journal

private fun init_uploading_journal(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:uploading_journal", "uploading_journal", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6677, 61),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6018, 49)
      ))

internal val Res.string.use_journal_file: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.use_journal_file

private fun init_use_journal_file(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:use_journal_file", "use_journal_file", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6739, 64),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6068, 52)
      ))

internal val Res.string.value_cash: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.value_cash

private fun init_value_cash(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:value_cash", "value_cash", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6804, 34),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6121, 34)
      ))

internal val Res.string.value_ec: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.value_ec

private fun init_value_ec(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:value_ec", "value_ec", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6839, 28),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6156, 28)
      ))

internal val Res.string.value_total: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.value_total

private fun init_value_total(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:value_total", "value_total", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6868, 27),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6185, 27)
      ))

internal val Res.string.version_info: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.version_info

/**
 * The regional text is 60 bytes while the German and default texts are both 40. The regional entry
 * starts at 603 = 560 + 42 + 1 and is the last in those files, ending at 662.
 */
private fun init_version_info(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:version_info", "version_info", setOf(
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("AT")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rAT/strings.commonMain.cvr", 603, 60),
          ResourceItem(setOf(LanguageQualifier("de"), RegionQualifier("CH")), "composeResources/cashdesk.composeapp.generated.resources/values-de-rCH/strings.commonMain.cvr", 603, 60),
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6896, 40),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6213, 40)
      ))

internal val Res.string.was_cancelled: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.was_cancelled

private fun init_was_cancelled(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:was_cancelled", "was_cancelled", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6937, 37),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6254, 37)
      ))

internal val Res.string.yes_remove: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.yes_remove

private fun init_yes_remove(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:yes_remove", "yes_remove", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 6975, 30),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6292, 26)
      ))

internal val Res.string.yes_storno: org.jetbrains.compose.resources.StringResource
      get() = CommonMainString0.yes_storno

/**
 * Last entry of the German and default files. German 7006 = 6975 + 30 + 1 ends at 7031, and
 * default 6319 = 6292 + 26 + 1 ends at 6348. A new key appended here would start at 7033 and 6350
 * under the same rule.
 */
private fun init_yes_storno(): org.jetbrains.compose.resources.StringResource =
      org.jetbrains.compose.resources.StringResource("string:yes_storno", "yes_storno", setOf(
          ResourceItem(setOf(LanguageQualifier("de")), "composeResources/cashdesk.composeapp.generated.resources/values-de/strings.commonMain.cvr", 7006, 26),
          ResourceItem(setOf(), "composeResources/cashdesk.composeapp.generated.resources/values/strings.commonMain.cvr", 6319, 30)
      ))

// Holds each string resource, built once on first access.
private object CommonMainString0 {
      // by lazy with no mode argument uses the synchronized mode. If two threads first read
      // add_to_cart at the same moment, init_add_to_cart still runs once, and both threads get the
      // same instance.
      val add_to_cart: StringResource by lazy { init_add_to_cart() }
      // If an initializer throws, lazy records no value, so the next read runs init_ again rather
      // than failing for good. The init_ functions here only construct objects from literals.
      val allow_ec_payment: StringResource by lazy { init_allow_ec_payment() }
      val already_sold: StringResource by lazy { init_already_sold() }
      // app_name's lazy value holds all four regional and default entries, so the single cached
      // instance serves every locale; switching locale at runtime needs no rebuild.
      val app_name: StringResource by lazy { init_app_name() }
      val article_number: StringResource by lazy { init_article_number() }
      val article_number_abbr: StringResource by lazy { init_article_number_abbr() }
      val article_number_invalid: StringResource by lazy { init_article_number_invalid() }
      val article_number_invalid_test: StringResource by lazy { init_article_number_invalid_test() }
      val article_number_out_of_range: StringResource by lazy { init_article_number_out_of_range() }
      val ask_cancel_journal: StringResource by lazy { init_ask_cancel_journal() }
      val ask_remove_cart_entry: StringResource by lazy { init_ask_remove_cart_entry() }
      val basket_number: StringResource by lazy { init_basket_number() }
      val basket_number_abbr: StringResource by lazy { init_basket_number_abbr() }
      val basket_number_invalid: StringResource by lazy { init_basket_number_invalid() }
      val basket_number_invalid_test: StringResource by lazy { init_basket_number_invalid_test() }
      val basket_number_not_used: StringResource by lazy { init_basket_number_not_used() }
      val basket_number_not_used_test: StringResource by lazy { init_basket_number_not_used_test() }
      val book_cart: StringResource by lazy { init_book_cart() }
      val book_cart_cancelled: StringResource by lazy { init_book_cart_cancelled() }
      val book_cash: StringResource by lazy { init_book_cash() }
      val book_ec: StringResource by lazy { init_book_ec() }
      val cart_info: StringResource by lazy { init_cart_info() }
      val cash_back: StringResource by lazy { init_cash_back() }
      val cash_back_money: StringResource by lazy { init_cash_back_money() }
      val cash_desk: StringResource by lazy { init_cash_desk() }
      val cash_desk_description: StringResource by lazy { init_cash_desk_description() }
      val cash_given: StringResource by lazy { init_cash_given() }
      val cash_register_name: StringResource by lazy { init_cash_register_name() }
      val clear_cart: StringResource by lazy { init_clear_cart() }
      val close_cash_point: StringResource by lazy { init_close_cash_point() }
      val close_dialog: StringResource by lazy { init_close_dialog() }
      val close_journal: StringResource by lazy { init_close_journal() }
      val close_overview: StringResource by lazy { init_close_overview() }
      val close_settings: StringResource by lazy { init_close_settings() }
      val copy_to_clipboard: StringResource by lazy { init_copy_to_clipboard() }
      val count_booking: StringResource by lazy { init_count_booking() }
      val count_cancel: StringResource by lazy { init_count_cancel() }
      val count_customers: StringResource by lazy { init_count_customers() }
      val direct_upload_bookings: StringResource by lazy { init_direct_upload_bookings() }
      val enable_scan: StringResource by lazy { init_enable_scan() }
      val error_already_cancelled: StringResource by lazy { init_error_already_cancelled() }
      val error_event_not_found: StringResource by lazy { init_error_event_not_found() }
      val error_invalid_file_format: StringResource by lazy { init_error_invalid_file_format() }
      val error_invalid_scan_text: StringResource by lazy { init_error_invalid_scan_text() }
      val error_invalid_security_code: StringResource by lazy { init_error_invalid_security_code() }
      val error_item_already_sold: StringResource by lazy { init_error_item_already_sold() }
      val error_item_not_found: StringResource by lazy { init_error_item_not_found() }
      val error_loading_file: StringResource by lazy { init_error_loading_file() }
      val error_missing_parameter: StringResource by lazy { init_error_missing_parameter() }
      val error_no_code_in_event: StringResource by lazy { init_error_no_code_in_event() }
      val error_no_internet_access: StringResource by lazy { init_error_no_internet_access() }
      val error_outdated_client: StringResource by lazy { init_error_outdated_client() }
      val error_unknown_path: StringResource by lazy { init_error_unknown_path() }
      val event_overview: StringResource by lazy { init_event_overview() }
      val exception: StringResource by lazy { init_exception() }
      val exit: StringResource by lazy { init_exit() }
      val file_chooser: StringResource by lazy { init_file_chooser() }
      val file_name: StringResource by lazy { init_file_name() }
      val force_keyboard: StringResource by lazy { init_force_keyboard() }
      val help: StringResource by lazy { init_help() }
      val hide_last_customer: StringResource by lazy { init_hide_last_customer() }
      val ident_code: StringResource by lazy { init_ident_code() }
      val invalid_item_check_sum: StringResource by lazy { init_invalid_item_check_sum() }
      val invalid_price: StringResource by lazy { init_invalid_price() }
      val invalid_price_maximum: StringResource by lazy { init_invalid_price_maximum() }
      val is_cancel: StringResource by lazy { init_is_cancel() }
      val is_ec: StringResource by lazy { init_is_ec() }
      val item_count: StringResource by lazy { init_item_count() }
      // Built like the others even though it has one entry; the lazy wrapper does not care how
      // many ResourceItems init_item_in_cart supplies.
      val item_in_cart: StringResource by lazy { init_item_in_cart() }
      val journal: StringResource by lazy { init_journal() }
      val last_error: StringResource by lazy { init_last_error() }
      val load_information: StringResource by lazy { init_load_information() }
      val loading_data: StringResource by lazy { init_loading_data() }
      val main_menu: StringResource by lazy { init_main_menu() }
      val manual: StringResource by lazy { init_manual() }
      val missing_article_number: StringResource by lazy { init_missing_article_number() }
      val missing_article_number_test: StringResource by lazy { init_missing_article_number_test() }
      val missing_basket_number: StringResource by lazy { init_missing_basket_number() }
      val missing_basket_number_test: StringResource by lazy { init_missing_basket_number_test() }
      val missing_ident: StringResource by lazy { init_missing_ident() }
      val missing_name: StringResource by lazy { init_missing_name() }
      val missing_price: StringResource by lazy { init_missing_price() }
      val missing_security_code: StringResource by lazy { init_missing_security_code() }
      val mode_download: StringResource by lazy { init_mode_download() }
      val mode_load_file: StringResource by lazy { init_mode_load_file() }
      val next_customer: StringResource by lazy { init_next_customer() }
      val no_error: StringResource by lazy { init_no_error() }
      val no_storno: StringResource by lazy { init_no_storno() }
      val open_cash_point_description: StringResource by lazy { init_open_cash_point_description() }
      val open_cashpoint: StringResource by lazy { init_open_cashpoint() }
      val open_cashpoint_file: StringResource by lazy { init_open_cashpoint_file() }
      val open_cashpoint_online: StringResource by lazy { init_open_cashpoint_online() }
      val open_cashpoint_or: StringResource by lazy { init_open_cashpoint_or() }
      val prev_customer: StringResource by lazy { init_prev_customer() }
      val price: StringResource by lazy { init_price() }
      val program: StringResource by lazy { init_program() }
      val remove_cart_entry: StringResource by lazy { init_remove_cart_entry() }
      val rest_error: StringResource by lazy { init_rest_error() }
      val revenue_overview: StringResource by lazy { init_revenue_overview() }
      val save_journal: StringResource by lazy { init_save_journal() }
      val save_journal_success: StringResource by lazy { init_save_journal_success() }
      val scan_barcode: StringResource by lazy { init_scan_barcode() }
      val scan_beep: StringResource by lazy { init_scan_beep() }
      val search: StringResource by lazy { init_search() }
      val search_text: StringResource by lazy { init_search_text() }
      val security_code: StringResource by lazy { init_security_code() }
      val settings: StringResource by lazy { init_settings() }
      val show_check_code: StringResource by lazy { init_show_check_code() }
      val show_color_code: StringResource by lazy { init_show_color_code() }
      val show_currency: StringResource by lazy { init_show_currency() }
      val stop_scanning: StringResource by lazy { init_stop_scanning() }
      val storno_booking: StringResource by lazy { init_storno_booking() }
      val storno_booking_done: StringResource by lazy { init_storno_booking_done() }
      val synchronize: StringResource by lazy { init_synchronize() }
      val upload_journal: StringResource by lazy { init_upload_journal() }
      val upload_status: StringResource by lazy { init_upload_status() }
      val uploading_journal: StringResource by lazy { init_uploading_journal() }
      val use_journal_file: StringResource by lazy { init_use_journal_file() }
      val value_cash: StringResource by lazy { init_value_cash() }
      val value_ec: StringResource by lazy { init_value_ec() }
      val value_total: StringResource by lazy { init_value_total() }
      val version_info: StringResource by lazy { init_version_info() }
      val was_cancelled: StringResource by lazy { init_was_cancelled() }
      val yes_remove: StringResource by lazy { init_yes_remove() }
      // Last field. The object itself is created on its first access, and each lazy delegate is
      // set up then; the StringResource values come only from the first read of each field.
      val yes_storno: StringResource by lazy { init_yes_storno() }
}
