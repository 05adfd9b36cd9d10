package de.lorrevik.cashdesk

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeRight
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.add_to_cart
import cashdesk.composeapp.generated.resources.cash_desk_description
import cashdesk.composeapp.generated.resources.inventory
import cashdesk.composeapp.generated.resources.journal
import cashdesk.composeapp.generated.resources.no_error
import cashdesk.composeapp.generated.resources.open_cashpoint_online
import cashdesk.composeapp.generated.resources.revenue_overview
import cashdesk.composeapp.generated.resources.set_basket_number
import cashdesk.composeapp.generated.resources.settings
import de.lorrevik.cashdesk.model.Screens
import de.lorrevik.cashdesk.stubs.SyncServer
import de.lorrevik.cashdesk.ui.ContentBody
import de.lorrevik.cashdesk.ui.theme.LorreVikCashDeskTheme
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import java.io.File
import java.nio.file.Files
import kotlin.test.assertEquals

// Composes ContentBody, the window's content, for a DesktopViewModel brought into the state of
// each screen through the view model's own calls, and finds the screen's title.
class ScreensTest {
    @get:Rule val rule = createComposeRule()

    private lateinit var home: File
    /**
     * JUnit 4 builds a new test instance per test method, so each test starts with its own view
     * model and its own texts map.
     */
    private val vm = DesktopViewModel()
    private val titles = listOf(
        Res.string.cash_desk_description, Res.string.open_cashpoint_online, Res.string.add_to_cart,
        Res.string.settings, Res.string.revenue_overview, Res.string.journal, Res.string.set_basket_number,
        Res.string.inventory, Res.string.no_error,
    )
    /**
     * Filled on the first composition; shows() uses getValue, so it throws for a title that was
     * never composed.
     */
    private val texts = mutableMapOf<StringResource, String>()

    @Before fun setUp() {
        home = Files.createTempDirectory("cashdesk").toFile()
        // Set before composing and before init, so files the program places under the home
        // directory land in the temporary directory.
        System.setProperty("user.home", home.path)
        rule.setContent {
            titles.forEach { texts[it] = stringResource(it) }
            LorreVikCashDeskTheme { ContentBody(vm) }
        }
    }

    @After fun tearDown() {
        home.deleteRecursively()
    }

    /**
     * Matches by substring against every node, and fails the test with a timeout after 5000 ms.
     */
    private fun shows(key: StringResource) = rule.waitUntil(5000) {
        rule.onAllNodesWithText(texts.getValue(key), substring = true).fetchSemanticsNodes().isNotEmpty()
    }

    private fun login(ident: String, code: String) {
        // The view model needs its database driver before login; the wait below confirms that the
        // login screen is showing.
        vm.init(DesktopDatabaseDriverFactory().create())
        shows(Res.string.open_cashpoint_online)
        rule.runOnIdle { vm.setIdentCode(ident); vm.setSecurityCode(code); vm.setCashRegisterName("Kasse 1"); vm.login() }
    }

    @Test fun eachScreenShowsItsTitle() {
        shows(Res.string.cash_desk_description)
        // With ident "offline" and code "-", the test expects the cart screen (add_to_cart) to
        // follow.
        login("offline", "-")
        shows(Res.string.add_to_cart)
        listOf(
            Screens.SETTINGS to Res.string.settings,
            Screens.REVENUEOVERVIEW to Res.string.revenue_overview,
            Screens.JOURNAL to Res.string.journal,
            Screens.INVENTORY_OUT to Res.string.set_basket_number,
            Screens.INVENTORY to Res.string.inventory,
            Screens.LASTERROR to Res.string.no_error,
        ).forEach { (screen, title) ->
            rule.runOnIdle { vm.navigate(screen) }
            // The error screen has no fixed title, so it is recognised by its no_error text.
            shows(title)
        }
        // Going home must bring back the cart screen after the other screens.
        rule.runOnIdle { vm.navigateHome() }
        shows(Res.string.add_to_cart)
    }

    // The cart's swipe asks to remove the entry its row shows, also after an earlier row is gone.
    @Test fun swipeAsksToRemoveTheRowsEntry() {
        login("offline", "-")
        shows(Res.string.add_to_cart)
        val focus = Array(3) { FocusRequester() }
        // Each basket number is entered and confirmed like a scan, giving two cart rows that the
        // wait below finds as "100/2".
        rule.runOnIdle { listOf("100-1", "100-2").forEach { vm.setBasketNumber(it, focus); vm.onDoneBasketNumber(focus) } }
        rule.waitUntil(5000) { rule.onAllNodesWithText("100/2").fetchSemanticsNodes().isNotEmpty() }
        // Removing the first entry directly moves the "100/2" row into the first position, so the
        // swipe must name that entry and not whatever sat at its old index.
        rule.runOnIdle { vm.state.value.cartEntries.first().let { vm.startRemoveFromCart(it); vm.removeFromCart(it, null) } }
        // A 400-pixel swipe to the right starting at the row's left edge.
        rule.onNodeWithText("100/2").performTouchInput { swipeRight(left, left + 400f) }
        // The swipe only asks for removal: the request sits in removeEntry and must name the entry
        // of the row that was swiped.
        rule.runOnIdle { assertEquals("100/2", vm.state.value.cash!!.removeEntry!!.formatNumbers()) }
    }

    @Test fun inventoryOnlyCashPointShowsInventoryOutAsHome() {
        val server = SyncServer()
        System.setProperty("cashdesk.sync.url", "http://127.0.0.1:${server.start(0)}/")
        try {
            login("inventory-check", "1234")
            shows(Res.string.set_basket_number)
        } finally {
            // Stopped in finally so the port is released even when the wait times out.
            server.stop()
        }
    }
}
