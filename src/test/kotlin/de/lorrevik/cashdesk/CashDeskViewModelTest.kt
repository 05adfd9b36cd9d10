/*
 * Exercises CashDeskViewModel end to end with a real SQLite driver and a local sync server: login,
 * cart, booking, journal, revenue, upload, inventory, settings and scanning. Each test gets a
 * fresh temporary home, driver, view model and register name, while the companion starts the
 * server once for the class and points the sync URL property at it. Helpers feed input the way the
 * screens do and then call settle, which blocks until the view model's coroutines and the Swing
 * queue are idle, so each assertion sees finished state. Tests that build a second view model
 * reuse the same driver, to check what the database keeps.
 */
package de.lorrevik.cashdesk

import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.UriHandler
import androidx.lifecycle.viewModelScope
import app.cash.sqldelight.db.SqlDriver
import de.lorrevik.cashdesk.data.Money
import de.lorrevik.cashdesk.model.CashDeskViewModel
import de.lorrevik.cashdesk.model.Screens
import de.lorrevik.cashdesk.stubs.SyncServer
import kotlinx.coroutines.job
import kotlinx.coroutines.runBlocking
import java.io.File
import java.nio.file.Files
import javax.swing.SwingUtilities
import kotlin.test.AfterTest
import kotlin.test.BeforeTest
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue
import org.junit.AfterClass
import org.junit.BeforeClass

// Drives the view model as the window does (DesktopApp: DesktopViewModel().init(driver)), with a
// database in a temporary home and the sync server stand-in; viewModelScope runs on the Swing
// Main dispatcher.
class CashDeskViewModelTest {
    companion object {
        private val server = SyncServer()
        private var port = 0
        /**
         * JUnit creates a new test instance for every test method, so this counter rises once per
         * test.
         */
        private var registers = 0

        @BeforeClass @JvmStatic fun startServer() {
            // Port 0 lets the server pick a free port. The returned port is kept so uploadJournal
            // can restart the server on the same port and the URL set below stays valid.
            port = server.start(0)
            // Set once, before any view model is built, and shared by all tests.
            System.setProperty("cashdesk.sync.url", "http://127.0.0.1:$port/")
        }

        @AfterClass @JvmStatic fun stopServer() = server.stop()
    }

    private lateinit var home: File
    private lateinit var driver: SqlDriver
    private lateinit var vm: CashDeskViewModel
    // each test books under its own register name, so its entries are new to the server
    private val register = "Kasse ${++registers}"
    /**
     * The same array goes to every basket and price handler, and inventory handlers get focus[0].
     */
    private val focus = Array(3) { FocusRequester() }
    /**
     * Read anew on each access, so it always gives the latest state, never an earlier snapshot.
     */
    private val state get() = vm.state.value
    /**
     * Null when no message is shown. Otherwise it is the string key that the assertions compare.
     */
    private val key get() = state.message?.textKey?.key

    @BeforeTest fun startWindow() {
        home = Files.createTempDirectory("cashdesk").toFile()
        // Set before the driver is created, so the database lands under the temporary home, where
        // removeCartEntry opens lorrevik/CashDesk.db.
        System.setProperty("user.home", home.path)
        driver = DesktopDatabaseDriverFactory().create()
        vm = newViewModel()
    }

    @AfterTest fun closeWindow() {
        // Closed before the directory is deleted, so the database file is no longer held open.
        driver.close()
        home.deleteRecursively()
    }

    private fun newViewModel(model: CashDeskViewModel = DesktopViewModel()): CashDeskViewModel {
        // The model must be new, because init is called exactly once per instance here.
        assertFalse(model.isInitialized)
        model.init(driver)
        // Assigned before settle, because settle joins the coroutines of vm.
        vm = model
        settle()
        return model
    }

    // waits until the view model's coroutines and the Swing event queue are idle
    private fun settle() = runBlocking {
        do {
            // An empty task flushes the events already queued on the Swing thread. For the same
            // reason settle must never run on that thread, where invokeAndWait throws.
            SwingUtilities.invokeAndWait {}
            val jobs = vm.viewModelScope.coroutineContext.job.children.toList()
            // Joined jobs may start new ones or queue Swing work, so the loop repeats until a pass
            // finds no child jobs.
            jobs.forEach { it.join() }
        } while (jobs.isNotEmpty())
    }

    private fun open(ident: String, code: String) {
        vm.setIdentCode(ident)
        vm.setSecurityCode(code)
        vm.setCashRegisterName(register)
        vm.login()
        settle()
    }

    // typed into the basket field ("100-1", a check letter may follow) and ended with Enter
    private fun add(code: String) {
        type(code)
        settle()
    }

    private fun type(code: String) {
        // Sets the basket text and submits it without waiting, so a caller can act before the
        // lookup finishes.
        vm.setBasketNumber(code, focus)
        vm.onDoneBasketNumber(focus)
    }

    private fun book(vararg items: String, ec: Boolean = false) {
        items.forEach { add(it) }
        // Books with null as first argument and the given ec flag, then settles, so the cart is
        // empty and the journal written when book returns.
        vm.startBookCart()
        vm.bookCart(null, ec)
        settle()
    }

    @Test fun openOnline() {
        assertNotNull(state.login)
        open("", "4711")
        // An empty ident is rejected first. The wrong code that follows leaves the cash view
        // unset.
        assertEquals("missing_ident", key)
        open("spring-market", "wrong")
        assertEquals("error_invalid_security_code", key)
        assertNull(state.cash)
        open("spring-market", "4711")
        assertEquals("event_overview", key)
        assertNull(state.login)
        // The event behind spring-market with code 4711 has six items, and reloadCashPoint expects
        // the same count.
        assertEquals(6, state.cashPoint!!.items.size)
        assertNotNull(state.cash)
    }

    @Test fun openTraining() {
        open("training", "-")
        assertEquals("Training", state.cashPoint!!.cashPoint.eventName)
        assertNull(state.login)
    }

    @Test fun startResumesOpenCashPoint() {
        open("training", "-")
        // The second view model runs on the same driver and starts on the open cash point without
        // a new login.
        newViewModel()
        assertEquals("Training", state.cashPoint!!.cashPoint.eventName)
        assertNull(state.login)
        assertNotNull(state.cash)
    }

    @Test fun openFromEventFile() {
        vm.setCashRegisterName("")
        // The path is relative to the working directory. With an empty register name the load is
        // refused with missing_name.
        vm.loadFile(File("stubs/data/spring-market.json").absolutePath)
        assertEquals("missing_name", key)
        vm.setCashRegisterName(register)
        vm.loadFile(File("stubs/data/spring-market.json").absolutePath)
        settle()
        assertEquals("event_overview", key)
        assertTrue(vm.isEventFileBased())
        // A cash point loaded from a file may not upload its journal.
        assertFalse(vm.mayUploadJournal())
    }

    @Test fun putArticlesIntoCart() {
        open("spring-market", "4711")
        add("100-2v")
        assertEquals("item_in_cart", key)
        add("100-1A")
        assertEquals("invalid_item_check_sum", key)
        assertEquals(2, state.cartEntries.size)
        vm.setBasketNumber("101", focus)
        vm.setArticleNumber("1", focus)
        vm.setPrice("1000")
        // A price of 1000 is reported as over the maximum. After Enter the new entry carries 3.50,
        // not 1000.
        assertEquals("invalid_price_maximum", key)
        vm.onDonePrice(focus)
        settle()
        assertEquals(Money("3.50"), state.cartEntries.last().salesPrice)
        vm.setBasketNumber("101", focus)
        vm.setArticleNumber("123", focus)
        vm.onDoneBasketNumber(focus)
        // The check runs at once without settle and adds no fourth entry.
        assertEquals("article_number_invalid", key)
        assertEquals(3, state.cartEntries.size)
        vm.bookCart(null, false)
        settle()
        add("100-1")
        assertEquals("already_sold", key)
        // The sold article stays in the cart with a hint instead of being dropped.
        assertNotNull(state.cartEntries.single().hint)
    }

    @Test fun removeCartEntry() {
        open("spring-market", "4711")
        add("100-1")
        add("101-1")
        val entry = state.cartEntries.first()
        // Without startRemoveFromCart the removal is refused, and after it the same call succeeds.
        assertFalse(vm.removeFromCart(entry, null))
        vm.startRemoveFromCart(entry)
        assertTrue(vm.removeFromCart(entry, null))
        assertEquals(listOf("101/1"), state.cartEntries.map { it.formatNumbers() })
        vm.clearCart()
        assertFalse(vm.hasCartEntries())
        // an entry removed before its already-sold lookup returns stays removed: a lock on the
        // database holds the lookup back until the entry is gone
        book("100-1")
        val lock = java.sql.DriverManager.getConnection("jdbc:sqlite:" + File(home, "lorrevik/CashDesk.db"))
        // The exclusive transaction holds back the view model's database access until the lock
        // connection is closed.
        lock.createStatement().execute("BEGIN EXCLUSIVE")
        // Typing and removing run in one Swing event, so the lookup coroutine on the Swing
        // dispatcher cannot run between them. type is used here, not add, because settle must not
        // run on this thread.
        SwingUtilities.invokeAndWait {
            type("100-1")
            val sold = state.cartEntries.single()
            vm.startRemoveFromCart(sold)
            vm.removeFromCart(sold, null)
        }
        lock.close()
        settle()
        // The lookup still reports already_sold once it runs, but the removed entry is not put
        // back.
        assertEquals("already_sold", key)
        assertFalse(vm.hasCartEntries())
    }

    @Test fun bookCartWithBuyerFee() {
        open("autumn-market", "0815")
        add("300-1")
        add("300-2")
        // 18.00 + 9.50 with 10 % fee is 30.25, rounded to 30.00: the 25 cents come off the fees
        assertEquals(listOf(Money("1.67"), Money("0.83")), state.cartEntries.map { it.buyerFee })
        // With a total of 30.00, the first suggested amount is 40.
        assertEquals(Money(40), vm.suggestGiven().first())
        vm.startBookCart()
        assertTrue(state.cash!!.book)
        // the given field keeps what is typed, also when it is cleared
        vm.setGiven("1200")
        assertEquals("1200", state.cash!!.given)
        vm.setGiven("")
        assertEquals("", state.cash!!.given)
        assertNull(state.cash!!.back)
        vm.setGiven("50")
        // 50 given against 30.00 leaves 20 back, while an empty given field left back unset.
        assertEquals(Money(20), state.cash!!.back)
        vm.bookCart(null, true)
        settle()
        assertEquals("next_customer", key)
        assertTrue(state.cartEntries.isEmpty())
        assertTrue(state.hasUnsavedJournal)
        assertEquals(2, state.lastCustomer!!.articleCount)
        assertEquals(Money(20), state.lastCustomer!!.back)
        vm.loadJournalData()
        settle()
        // Both journal items carry the ec flag passed to bookCart.
        assertEquals(setOf(true), state.journal!!.items!!.map { it.ec }.toSet())
        val backup = File(home, "lorrevik/autumn-market20251011.jbak").readLines()
        // One backup line per booked article, and the first marks an ec sale.
        assertEquals(2, backup.size)
        assertTrue(backup[0].contains(",ec,sell,"))
    }

    @Test fun searchAndCancelJournal() {
        open("spring-market", "4711")
        book("100-1", "101-1")
        vm.uploadJournal()
        settle()
        assertFalse(state.hasUnsavedJournal)
        vm.navigate(Screens.JOURNAL)
        vm.loadJournalData()
        settle()
        vm.setJournalSearchBasketNumber("101")
        vm.loadJournalData()
        settle()
        val entry = state.journal!!.items!!.single()
        vm.startStornoJournal(entry)
        assertEquals(entry, state.journal!!.cancelEntry)
        vm.doStornoJournal(entry)
        settle()
        assertEquals("storno_booking_done", key)
        assertTrue(state.hasUnsavedJournal)
        // Cancelling adds a second entry marked cancel instead of changing the first one.
        assertEquals(listOf(false, true), state.journal!!.items!!.map { it.cancel }.sorted())
        vm.startStornoJournal(state.journal!!.items!!.first { it.cancel })
        // A cancel entry cannot itself be cancelled: starting a storno on it sets no cancelEntry.
        assertNull(state.journal!!.cancelEntry)
    }

    @Test fun revenueOverview() {
        open("spring-market", "4711")
        book("100-1", "101-1")
        vm.navigate(Screens.REVENUEOVERVIEW)
        vm.loadRevenueData()
        settle()
        assertEquals(2L, state.revenue!!.countSales)
        // The articles 100-1 and 101-1 together come to 16.00.
        assertEquals(Money(16), state.revenue!!.totalSales)
    }

    @Test fun uploadJournal() {
        open("spring-market", "4711")
        book("100-2")
        // Closing is refused while booked entries are not uploaded.
        assertFalse(vm.mayCloseCashDesk())
        vm.uploadJournal()
        settle()
        assertEquals("upload_status", key)
        assertEquals(1, state.message!!.params[2])
        assertFalse(state.hasUnsavedJournal)
        assertTrue(vm.mayCloseCashDesk())
        // with direct upload each booking is sent at once, so the next upload finds it stored
        vm.storeSettings(state.settings.copy(directUpload = true))
        book("101-1")
        vm.uploadJournal()
        settle()
        assertEquals("upload_status_empty", key)
        assertEquals(2, state.message!!.params[3])
        // a direct upload that gets through ends a run of failed ones: three in a row switch it off
        server.stop()
        book("100-1")
        book("205-1")
        // Restarted on the same port, so the sync URL property still matches.
        server.start(port)
        book("205-3")
        server.stop()
        book("100-1")
        server.start(port)
        // Failed uploads: 100-1 and 205-1 fail (two in a row), 205-3 gets through and ends the
        // run, and the last 100-1 fails again (one). With no three in a row, direct upload stays
        // on.
        assertTrue(state.settings.directUpload)
    }

    @Test fun saveJournalAsFile() {
        open("spring-market", "4711")
        book("100-1")
        assertTrue(vm.maySaveJournal())
        val dir = File(home, "chosen")
        vm.saveJournalFile(dir.path)
        settle()
        assertEquals("save_journal_success", key)
        assertFalse(state.hasUnsavedJournal)
        // The chosen folder holds exactly one file, and it contains a journal key. As after an
        // upload, the unsaved flag is cleared.
        assertTrue(dir.listFiles()!!.single().readText().contains("\"journal\""))
    }

    @Test fun reloadCashPoint() {
        open("spring-market", "4711")
        add("100-1")
        // Reload is refused while the cart has entries, so the cart is cleared first.
        assertFalse(vm.mayReloadCashPoint())
        vm.clearCart()
        vm.reloadCashPoint()
        settle()
        assertEquals("event_overview", key)
        assertEquals(6, state.cashPoint!!.items.size)
    }

    @Test fun closeCashPoint() {
        open("spring-market", "4711")
        vm.navigate(Screens.JOURNAL)
        vm.closeCashPoint()
        settle()
        // Closing returns to the login with the register name kept and the cash view cleared, and
        // a new view model also starts at the login.
        assertEquals(register, state.login!!.cashRegisterName)
        assertNull(state.cash)
        assertEquals(Screens.HOME, vm.currentScreen)
        newViewModel()
        assertNotNull(state.login)
    }

    @Test fun storeSettings() {
        vm.storeSettings(state.settings.copy(showCode = true, directUpload = true))
        settle()
        newViewModel()
        assertTrue(state.settings.showCode && state.settings.directUpload)
        open("spring-market", "4711")
        add("100-1")
        // With showCode stored, the check code of 100-1 appears in the cash view.
        assertEquals("F", state.cash!!.checkCode)
    }

    @Test fun lastErrorShown() {
        val bad = File(home, "event.json").apply { writeText("no json") }
        vm.setCashRegisterName(register)
        vm.loadFile(bad.path)
        settle()
        assertEquals("error_loading_file", key)
        val exc = state.exception!!
        assertTrue(vm.getStackTrace(exc).startsWith(exc.javaClass.name))
        // Without a limit the trace starts with the exception's class name, and a limit of 20 cuts
        // it to exactly 20 characters.
        assertEquals(20, vm.getStackTrace(exc, 20).length)
    }

    @Test fun showManual() {
        var opened = ""
        vm.showManual(object : UriHandler { override fun openUri(uri: String) { opened = uri } })
        assertTrue(opened.endsWith("HandbuchKasse.pdf"))
    }

    private fun checkOutBasket100() {
        open("inventory-check", "1234")
        assertEquals("event_overview_inventory_only", key)
        assertTrue(vm.isInventoryOnly())
        vm.openInventoryOut()
        // The trailing newline submits the text as Enter does.
        vm.changedInventoryOutNumberText("100\n", focus[0])
        settle()
        // 100/2 is sold, so only 100/1 is left to check out
        assertEquals(listOf(1), state.inventoryOut!!.itemList.map { it.articleNumber })
        vm.changedInventoryOutNumberText("100-1\n", focus[0])
        settle()
        assertEquals("inventory_checked", key)
    }

    @Test fun inventoryOut() {
        checkOutBasket100()
        assertTrue(state.hasUnsavedInventory)
        assertTrue(state.inventoryOut!!.itemList.isEmpty())
        vm.changedInventoryOutNumberText("102-1\n", focus[0])
        assertEquals("inventory_wrong_basket", key)
        // A sold item is refused for checkout and shows the already-sold message.
        assertFalse(vm.handleInventoryOut(state.cashPoint!!.items.first { it.soldPrice != null }, null))
        assertEquals("error_item_already_sold", key)
        vm.doneInventoryOutBasket(focus[0])
        assertFalse(state.inventoryOut!!.inventoryActive)
        vm.finishInventoryOut()
        assertEquals(Screens.HOME, vm.currentScreen)
    }

    @Test fun inventoryListStorno() {
        checkOutBasket100()
        vm.navigate(Screens.INVENTORY)
        vm.loadInventoryData()
        settle()
        vm.setInventorySearchBasketNumber("102")
        vm.loadInventoryData()
        settle()
        // Filtering for basket 102 finds nothing, since only basket 100 was checked out.
        assertTrue(state.inventory!!.list!!.isEmpty())
        vm.setInventorySearchBasketNumber("")
        vm.loadInventoryData()
        settle()
        val entry = state.inventory!!.list!!.single()
        vm.startStornoInventory(entry)
        vm.doStornoInventory(entry)
        settle()
        assertEquals("storno_booking_done", key)
        // The storno adds a counter-entry, so the list grows to two.
        assertEquals(2, state.inventory!!.list!!.size)
        assertNull(state.inventory!!.cancelEntry)
    }

    @Test fun uploadInventory() {
        checkOutBasket100()
        assertTrue(vm.mayUploadInventory())
        vm.uploadInventory()
        settle()
        assertEquals("upload_inventory_status", key)
        // The first message parameter is 1, the single checked-out item.
        assertEquals(1, state.message!!.params[0])
        assertFalse(state.hasUnsavedInventory)
    }

    @Test fun handleScanResult() {
        vm.storeSettings(state.settings.copy(enableCamera = true))
        vm.startScan()
        // the desktop has no camera
        assertFalse(state.scanning)
        settle()
        // The overrides make the model report a camera, camera permission and internet access, so
        // scanning can start.
        newViewModel(object : CashDeskViewModel() {
            override fun hasCamera() = true
            override fun hasCameraPermission() = true
            override fun checkInternetAccess() = true
        })
        open("spring-market", "4711")
        vm.startScan()
        vm.handleScanResult("100-1G")
        settle()
        assertEquals("item_in_cart", key)
        vm.handleScanResult("100-1G")
        vm.handleScanResult("999-1")
        assertEquals("error_item_not_found", key)
        // The repeated scan of 100-1G is listed only once.
        assertEquals(listOf("100-1G", "999-1"), state.lastScanTexts)
        // an empty size adds nothing to the text, as when the article is typed
        vm.handleScanResult("205-1")
        assertEquals("Laufrad (rot)", state.cartEntries.last().text)
        vm.clearCart()
        // Clearing the cart also clears the list of scanned texts.
        assertTrue(state.cartEntries.isEmpty() && state.lastScanTexts.isEmpty())
    }
}
