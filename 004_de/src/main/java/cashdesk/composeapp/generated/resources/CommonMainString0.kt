/*
 * Holds a fixed set of StringResource values as properties of one internal object, each built on
 * first read by its own init_ function and then cached for the object's lifetime. Callers read a
 * property by name. The first read runs the matching initializer under the lazy delegate's lock,
 * and later reads return the stored instance without calling it again. No property depends on
 * another, so they can be read in any order, and entries that are never read are never built.
 */
package cashdesk.composeapp.generated.resources

import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.StringResource

/**
 * Opting in to ExperimentalResourceApi here lets every member declared inside the object use
 * resource APIs carrying that marker, without each use needing its own opt-in.
 */
@OptIn(ExperimentalResourceApi::class)
internal object CommonMainString0 {
  /**
   * Every property follows this pattern: a by lazy delegate in the default synchronized mode. If
   * two threads read it at once, the initializer runs once and both get the same instance.
   */
  public val add_to_cart: StringResource by 
      lazy { init_add_to_cart() }

  /**
   * If an initializer throws, the exception reaches the reader and nothing is cached. The next
   * read calls the initializer again rather than returning a stored failure.
   */
  public val allow_ec_payment: StringResource by 
      lazy { init_allow_ec_payment() }

  public val already_sold: StringResource by 
      lazy { init_already_sold() }

  /**
   * app_name is read like any other entry; nothing in this object treats it differently or builds
   * it eagerly at startup.
   */
  public val app_name: StringResource by 
      lazy { init_app_name() }

  public val article_number: StringResource by 
      lazy { init_article_number() }

  /**
   * Properties are listed in name order, and a longer name with the same start follows the shorter
   * one, which is why article_number_abbr comes right after article_number.
   */
  public val article_number_abbr: StringResource by 
      lazy { init_article_number_abbr() }

  public val article_number_invalid: StringResource by 
      lazy { init_article_number_invalid() }

  /**
   * article_number_invalid and article_number_invalid_test are separate properties with separate
   * delegates; reading one never runs the other's initializer or shares its cached value.
   */
  public val article_number_invalid_test: StringResource by 
      lazy { init_article_number_invalid_test() }

  public val article_number_out_of_range: StringResource by 
      lazy { init_article_number_out_of_range() }

  public val ask_cancel_journal: StringResource by 
      lazy { init_ask_cancel_journal() }

  public val ask_remove_cart_entry: StringResource by 
      lazy { init_ask_remove_cart_entry() }

  public val basket_number: StringResource by 
      lazy { init_basket_number() }

  public val basket_number_abbr: StringResource by 
      lazy { init_basket_number_abbr() }

  public val basket_number_invalid: StringResource by 
      lazy { init_basket_number_invalid() }

  public val basket_number_invalid_test: StringResource by 
      lazy { init_basket_number_invalid_test() }

  public val basket_number_not_used: StringResource by 
      lazy { init_basket_number_not_used() }

  public val basket_number_not_used_test: StringResource by 
      lazy { init_basket_number_not_used_test() }

  public val book_cart: StringResource by 
      lazy { init_book_cart() }

  /**
   * book_cart_cancelled is its own entry and is not derived from book_cart; each value comes only
   * from its own initializer.
   */
  public val book_cart_cancelled: StringResource by 
      lazy { init_book_cart_cancelled() }

  public val book_cash: StringResource by 
      lazy { init_book_cash() }

  public val book_ec: StringResource by 
      lazy { init_book_ec() }

  public val cart_info: StringResource by 
      lazy { init_cart_info() }

  public val cash_back: StringResource by 
      lazy { init_cash_back() }

  public val cash_back_money: StringResource by 
      lazy { init_cash_back_money() }

  public val cash_desk: StringResource by 
      lazy { init_cash_desk() }

  public val cash_desk_description: StringResource by 
      lazy { init_cash_desk_description() }

  public val cash_given: StringResource by 
      lazy { init_cash_given() }

  public val cash_register_name: StringResource by 
      lazy { init_cash_register_name() }

  public val clear_cart: StringResource by 
      lazy { init_clear_cart() }

  public val close_cash_point: StringResource by 
      lazy { init_close_cash_point() }

  public val close_dialog: StringResource by 
      lazy { init_close_dialog() }

  public val close_journal: StringResource by 
      lazy { init_close_journal() }

  public val close_overview: StringResource by 
      lazy { init_close_overview() }

  public val close_settings: StringResource by 
      lazy { init_close_settings() }

  public val copy_to_clipboard: StringResource by 
      lazy { init_copy_to_clipboard() }

  public val count_booking: StringResource by 
      lazy { init_count_booking() }

  public val count_cancel: StringResource by 
      lazy { init_count_cancel() }

  public val count_customers: StringResource by 
      lazy { init_count_customers() }

  public val direct_upload_bookings: StringResource by 
      lazy { init_direct_upload_bookings() }

  public val enable_scan: StringResource by 
      lazy { init_enable_scan() }

  /**
   * Because of the name ordering, the error_ entries form one run from here down to
   * error_unknown_path. A new entry keeps that run intact only if it is placed by its name.
   */
  public val error_already_cancelled: StringResource by 
      lazy { init_error_already_cancelled() }

  public val error_event_not_found: StringResource by 
      lazy { init_error_event_not_found() }

  public val error_invalid_file_format: StringResource by 
      lazy { init_error_invalid_file_format() }

  public val error_invalid_scan_text: StringResource by 
      lazy { init_error_invalid_scan_text() }

  public val error_invalid_security_code: StringResource by 
      lazy { init_error_invalid_security_code() }

  public val error_item_already_sold: StringResource by 
      lazy { init_error_item_already_sold() }

  public val error_item_not_found: StringResource by 
      lazy { init_error_item_not_found() }

  public val error_loading_file: StringResource by 
      lazy { init_error_loading_file() }

  public val error_missing_parameter: StringResource by 
      lazy { init_error_missing_parameter() }

  public val error_no_code_in_event: StringResource by 
      lazy { init_error_no_code_in_event() }

  public val error_no_internet_access: StringResource by 
      lazy { init_error_no_internet_access() }

  public val error_outdated_client: StringResource by 
      lazy { init_error_outdated_client() }

  public val error_unknown_path: StringResource by 
      lazy { init_error_unknown_path() }

  public val event_overview: StringResource by 
      lazy { init_event_overview() }

  /**
   * Being a val backed by a delegate, this property has no setter and cannot be reassigned. The
   * name only labels this property and has no link to Kotlin's Exception type.
   */
  public val exception: StringResource by 
      lazy { init_exception() }

  public val exit: StringResource by 
      lazy { init_exit() }

  public val file_chooser: StringResource by 
      lazy { init_file_chooser() }

  public val file_name: StringResource by 
      lazy { init_file_name() }

  public val force_keyboard: StringResource by 
      lazy { init_force_keyboard() }

  public val help: StringResource by 
      lazy { init_help() }

  public val hide_last_customer: StringResource by 
      lazy { init_hide_last_customer() }

  public val ident_code: StringResource by 
      lazy { init_ident_code() }

  public val invalid_item_check_sum: StringResource by 
      lazy { init_invalid_item_check_sum() }

  public val invalid_price: StringResource by 
      lazy { init_invalid_price() }

  /**
   * By the same ordering rule as article_number_abbr, invalid_price_maximum sits directly after
   * invalid_price.
   */
  public val invalid_price_maximum: StringResource by 
      lazy { init_invalid_price_maximum() }

  public val is_cancel: StringResource by 
      lazy { init_is_cancel() }

  public val is_ec: StringResource by 
      lazy { init_is_ec() }

  public val item_count: StringResource by 
      lazy { init_item_count() }

  public val item_in_cart: StringResource by 
      lazy { init_item_in_cart() }

  public val journal: StringResource by 
      lazy { init_journal() }

  public val last_error: StringResource by 
      lazy { init_last_error() }

  public val load_information: StringResource by 
      lazy { init_load_information() }

  public val loading_data: StringResource by 
      lazy { init_loading_data() }

  public val main_menu: StringResource by 
      lazy { init_main_menu() }

  public val manual: StringResource by 
      lazy { init_manual() }

  public val missing_article_number: StringResource by 
      lazy { init_missing_article_number() }

  public val missing_article_number_test: StringResource by 
      lazy { init_missing_article_number_test() }

  public val missing_basket_number: StringResource by 
      lazy { init_missing_basket_number() }

  public val missing_basket_number_test: StringResource by 
      lazy { init_missing_basket_number_test() }

  public val missing_ident: StringResource by 
      lazy { init_missing_ident() }

  public val missing_name: StringResource by 
      lazy { init_missing_name() }

  public val missing_price: StringResource by 
      lazy { init_missing_price() }

  public val missing_security_code: StringResource by 
      lazy { init_missing_security_code() }

  public val mode_download: StringResource by 
      lazy { init_mode_download() }

  public val mode_load_file: StringResource by 
      lazy { init_mode_load_file() }

  /**
   * next_customer and prev_customer are unrelated entries here. This object keeps no index or
   * state linking them, only the cached value of each.
   */
  public val next_customer: StringResource by 
      lazy { init_next_customer() }

  public val no_error: StringResource by 
      lazy { init_no_error() }

  public val no_storno: StringResource by 
      lazy { init_no_storno() }

  /**
   * open_cash_point_description comes before open_cashpoint because the underscore sorts below the
   * letter p in character order.
   */
  public val open_cash_point_description: StringResource by 
      lazy { init_open_cash_point_description() }

  public val open_cashpoint: StringResource by 
      lazy { init_open_cashpoint() }

  public val open_cashpoint_file: StringResource by 
      lazy { init_open_cashpoint_file() }

  public val open_cashpoint_online: StringResource by 
      lazy { init_open_cashpoint_online() }

  public val open_cashpoint_or: StringResource by 
      lazy { init_open_cashpoint_or() }

  public val prev_customer: StringResource by 
      lazy { init_prev_customer() }

  public val price: StringResource by 
      lazy { init_price() }

  public val program: StringResource by 
      lazy { init_program() }

  public val remove_cart_entry: StringResource by 
      lazy { init_remove_cart_entry() }

  /**
   * This object only hands out StringResource values; nothing here resolves them to displayed text
   * or checks what they contain.
   */
  public val rest_error: StringResource by 
      lazy { init_rest_error() }

  public val revenue_overview: StringResource by 
      lazy { init_revenue_overview() }

  public val save_journal: StringResource by 
      lazy { init_save_journal() }

  public val save_journal_success: StringResource by 
      lazy { init_save_journal_success() }

  public val scan_barcode: StringResource by 
      lazy { init_scan_barcode() }

  public val scan_beep: StringResource by 
      lazy { init_scan_beep() }

  public val search: StringResource by 
      lazy { init_search() }

  public val search_text: StringResource by 
      lazy { init_search_text() }

  public val security_code: StringResource by 
      lazy { init_security_code() }

  public val settings: StringResource by 
      lazy { init_settings() }

  public val show_check_code: StringResource by 
      lazy { init_show_check_code() }

  public val show_color_code: StringResource by 
      lazy { init_show_color_code() }

  public val show_currency: StringResource by 
      lazy { init_show_currency() }

  public val stop_scanning: StringResource by 
      lazy { init_stop_scanning() }

  public val storno_booking: StringResource by 
      lazy { init_storno_booking() }

  public val storno_booking_done: StringResource by 
      lazy { init_storno_booking_done() }

  /**
   * Until its first read, a lazy property holds a reference to its initializer lambda and drops it
   * once the value is stored. Each unread entry therefore keeps only that small lambda alive.
   */
  public val synchronize: StringResource by 
      lazy { init_synchronize() }

  public val upload_journal: StringResource by 
      lazy { init_upload_journal() }

  public val upload_status: StringResource by 
      lazy { init_upload_status() }

  public val uploading_journal: StringResource by 
      lazy { init_uploading_journal() }

  public val use_journal_file: StringResource by 
      lazy { init_use_journal_file() }

  public val value_cash: StringResource by 
      lazy { init_value_cash() }

  /**
   * value_cash, value_ec and value_total are three independent lazy values. value_total is not
   * computed from the other two here; each comes only from its own initializer.
   */
  public val value_ec: StringResource by 
      lazy { init_value_ec() }

  public val value_total: StringResource by 
      lazy { init_value_total() }

  public val version_info: StringResource by 
      lazy { init_version_info() }

  public val was_cancelled: StringResource by 
      lazy { init_was_cancelled() }

  public val yes_remove: StringResource by 
      lazy { init_yes_remove() }

  /**
   * yes_storno and yes_remove are independent entries. Repeated reads of the same property return
   * the identical object, so a caller can hold onto the reference across calls.
   */
  public val yes_storno: StringResource by 
      lazy { init_yes_storno() }
}
