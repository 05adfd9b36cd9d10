/*
 * Checks the generated Compose resources in four locales. Every string is formatted with numbered
 * markers for the arguments its callers pass, and must come out non-blank, with no positional
 * placeholder left and every expected marker present. A few known texts must match per region,
 * every drawable must decode, and the version string must embed the platform's version.
 * Environments come from env(), which builds them by reflection so no screen is needed.
 * runBlocking wraps each test because the resource readers are suspend functions.
 */
package de.lorrevik.cashdesk

import androidx.compose.ui.unit.Density
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.allDrawableResources
import cashdesk.composeapp.generated.resources.allStringResources
import cashdesk.composeapp.generated.resources.cash_desk
import cashdesk.composeapp.generated.resources.reload_cashpoint
import cashdesk.composeapp.generated.resources.version_info
import kotlinx.coroutines.runBlocking
import org.jetbrains.compose.resources.DensityQualifier
import org.jetbrains.compose.resources.ExperimentalResourceApi
import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.LanguageQualifier
import org.jetbrains.compose.resources.RegionQualifier
import org.jetbrains.compose.resources.ResourceEnvironment
import org.jetbrains.compose.resources.ThemeQualifier
import org.jetbrains.compose.resources.decodeToImageBitmap
import org.jetbrains.compose.resources.decodeToImageVector
import org.jetbrains.compose.resources.getDrawableResourceBytes
import org.jetbrains.compose.resources.getString
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNotEquals
import kotlin.test.assertTrue

@OptIn(ExperimentalResourceApi::class, InternalResourceApi::class)
class ResourcesTest {
    // How many arguments the program's callers pass to each string that takes any.
    private val argCounts = mapOf(
        "already_sold" to 1, "article_number_invalid" to 1, "article_number_invalid_test" to 1,
        "article_number_out_of_range" to 2, "basket_number_invalid" to 1, "basket_number_invalid_test" to 1,
        "basket_number_not_used" to 1, "basket_number_not_used_test" to 1, "cart_info" to 2,
        "cart_info_buyer_fee" to 3, "error_already_cancelled" to 2, "error_event_not_found" to 1,
        "error_invalid_file_format" to 1, "error_invalid_scan_text" to 1, "error_invalid_security_code" to 1,
        "error_item_already_sold" to 2, "error_item_not_found" to 2, "error_loading_file" to 1,
        "error_missing_parameter" to 1, "error_no_code_in_event" to 1, "error_outdated_client" to 1,
        "error_unknown_path" to 1, "event_overview" to 4, "event_overview_buyer_fee" to 5,
        "event_overview_inventory_only" to 4, "exception" to 1, "inventory_checked" to 2,
        "inventory_info_count" to 2, "inventory_info_empty" to 1, "inventory_item_not_found" to 2,
        "inventory_out_items" to 1, "inventory_wrong_basket" to 2, "invalid_item_check_sum" to 1,
        "invalid_price" to 1, "invalid_price_maximum" to 2, "item_count" to 1, "item_in_cart" to 3,
        "rest_error" to 1, "save_journal_success" to 1, "upload_inventory_status" to 3,
        "upload_status" to 9, "upload_status_empty" to 6, "version_info" to 1,
    )

    // upload_status has room for seven of its nine values: item count and duplicates stay out.
    private val notShown = mapOf("upload_status" to setOf(5, 6))

    // The library builds its environment from the screen, which a headless run lacks, and keeps
    // the constructor internal: reach it through Java.
    private fun env(language: String, region: String = "") = ResourceEnvironment::class.java.constructors[0]
        .newInstance(LanguageQualifier(language), RegionQualifier(region), ThemeQualifier.LIGHT, DensityQualifier.MDPI)
        as ResourceEnvironment

    @Test
    fun everyStringResolvesWithTheArgumentsOfItsCallers() = runBlocking {
        // English without a region and German for three regions, so that region-specific values
        // are read and not only the language default.
        for (environment in listOf(env("en"), env("de", "DE"), env("de", "AT"), env("de", "CH"))) {
            for ((key, resource) in Res.allStringResources) {
                // A key missing from argCounts gets no arguments; cart_info_buyer_fee, for
                // example, gets the markers "<1>", "<2>" and "<3>".
                val args = Array<Any>(argCounts[key] ?: 0) { "<${it + 1}>" }
                val text = getString(environment, resource, *args)
                assertTrue(text.isNotBlank(), key)
                // Fails when the formatted text still holds a positional placeholder such as %2$,
                // whatever its type letter.
                assertTrue(!Regex("%\\d+\\$").containsMatchIn(text), "$key: $text")
                // Positions are 1-based, so for upload_status with nine markers, indices 4 and 5
                // (positions 5 and 6) are skipped and the other seven markers must appear.
                args.indices.filter { it + 1 !in notShown[key].orEmpty() }
                    .forEach { assertTrue("<${it + 1}>" in text, "$key lacks argument ${it + 1}: $text") }
            }
        }
        // The total pins the string count, so adding or removing a string makes this fail until
        // the number is changed; a new string that takes arguments also needs an entry in
        // argCounts.
        assertEquals(150, Res.allStringResources.size)
        assertEquals("Cash desk", getString(env("en"), Res.string.cash_desk))
        assertEquals("Kasse", getString(env("de", "DE"), Res.string.cash_desk))
        // Austrian German uses its own word here, while Germany and Switzerland share the other,
        // as the reload_cashpoint checks below show too.
        assertEquals("Kassa", getString(env("de", "AT"), Res.string.cash_desk))
        assertEquals("Kassa neu laden", getString(env("de", "AT"), Res.string.reload_cashpoint))
        assertEquals("Kasse neu laden", getString(env("de", "CH"), Res.string.reload_cashpoint))
    }

    @Test
    fun everyDrawableDecodes() = runBlocking {
        // The drawable count is pinned the same way as the string count.
        assertEquals(15, Res.allDrawableResources.size)
        for ((key, resource) in Res.allDrawableResources) {
            val bytes = getDrawableResourceBytes(env("en"), resource)
            // A first byte of '<' is taken as XML text and decoded as a vector; anything else is
            // decoded as a raster image.
            if (bytes[0] == '<'.code.toByte()) {
                // With Density(1f) the default width is read without scaling and must be positive.
                assertTrue(bytes.decodeToImageVector(Density(1f)).defaultWidth.value > 0, key)
            } else {
                // Every raster drawable must be exactly 32 pixels wide.
                assertEquals(32, bytes.decodeToImageBitmap().width, key)
            }
        }
    }

    @Test
    fun versionLineReadsBuildProperties() = runBlocking {
        val version = JVMPlatform().versionInfo
        assertNotEquals("Unknown Version", version)
        // The English version line is "Version: " followed by its single argument, here the
        // platform's own version text.
        assertEquals("Version: $version", getString(env("en"), Res.string.version_info, version))
    }
}
