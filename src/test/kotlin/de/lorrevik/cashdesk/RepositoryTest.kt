/*
 * Drives Repository end to end against the SyncServer stub. It covers opening cash points online,
 * for training, offline and from event files, booking and cancelling carts, uploading journals and
 * inventory, exporting and reloading, and turning server error texts into CashDeskException
 * messages. The stub runs once for the class and reaches the code through the cashdesk.sync.url
 * property. Each test instance gets its own temporary home and a new database from
 * DesktopDatabaseDriverFactory, wired into a new Repository; close shuts the driver and deletes
 * the folder after every test. largeUploadsAreCompressed instead records raw requests to see when
 * LorreVikApiService sends gzip.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.db.SqlDriver
import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.error_already_cancelled
import cashdesk.composeapp.generated.resources.error_event_not_found
import cashdesk.composeapp.generated.resources.error_invalid_file_format
import cashdesk.composeapp.generated.resources.error_invalid_security_code
import cashdesk.composeapp.generated.resources.error_missing_parameter
import cashdesk.composeapp.generated.resources.error_no_code_in_event
import cashdesk.composeapp.generated.resources.error_outdated_client
import cashdesk.composeapp.generated.resources.error_unknown_path
import cashdesk.composeapp.generated.resources.rest_error
import com.sun.net.httpserver.HttpServer
import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.data.CashPointWithItemsData
import de.lorrevik.cashdesk.data.JournalEntryData
import de.lorrevik.cashdesk.data.JournalFileHeader
import de.lorrevik.cashdesk.data.JournalSearchData
import de.lorrevik.cashdesk.data.LoginData
import de.lorrevik.cashdesk.data.Money
import de.lorrevik.cashdesk.data.UploadData
import de.lorrevik.cashdesk.stubs.SyncServer
import io.ktor.client.HttpClient
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.json.Json
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass
import java.io.File
import java.net.InetSocketAddress
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertFalse
import kotlin.test.assertNotNull
import kotlin.test.assertNull
import kotlin.test.assertTrue

class RepositoryTest {
    companion object {
        /**
         * Shared by all tests: it is started before the first and stopped after the last.
         */
        private val server = SyncServer()
        /**
         * Captured when the class loads, before any instance redirects user.home, so stopServer
         * can restore it.
         */
        private val realHome = System.getProperty("user.home")

        @BeforeClass @JvmStatic
        fun startServer() {
            // The stub is started with 0, and the value start returns is used as the port in the
            // base URL.
            System.setProperty("cashdesk.sync.url", "http://127.0.0.1:${server.start(0)}/")
        }

        @AfterClass @JvmStatic
        fun stopServer() {
            server.stop()
            System.setProperty("user.home", realHome)
        }
    }

    private val home: File = Files.createTempDirectory("cashdesk").toFile()
    /**
     * user.home is set inside this initializer just before create(), so the database lands in this
     * test's own folder; home must be declared first for this to work.
     */
    private val driver: SqlDriver = System.setProperty("user.home", home.path).let { DesktopDatabaseDriverFactory().create() }
    /**
     * Each test gets a new Repository bound to its own driver.
     */
    private val repository = Repository().apply { setSqlDriver(driver) }
    /**
     * With explicitNulls off, decoding treats absent nullable fields as null.
     */
    private val json = Json { explicitNulls = false }

    @After
    fun close() {
        driver.close()
        // The driver is closed first so the database file can be removed with the folder.
        home.deleteRecursively()
    }

    private suspend fun open(ident: String, name: String, code: String): CashPointWithItemsData =
        repository.openCashPoint(LoginData(ident, name, code))

    /**
     * Builds a cart line whose price fills both Money fields, followed by an empty Money() and
     * null.
     */
    private fun cart(eventId: Int, basket: Int, article: Int, text: String, price: String) =
        CartEntryData(eventId, basket, article, text, Money(price), Money(price), Money(), null)

    @Test
    fun openCashPointOnline() = runBlocking {
        // Surrounding spaces in the ident and the code are trimmed, so the stored security code is
        // 4711.
        val opened = open(" spring-market ", "Kasse 1", "4711 ")
        assertEquals("Frühjahrsbasar Lorrevik", opened.cashPoint.eventName)
        assertEquals("4711", opened.cashPoint.securityCode)
        assertEquals(6, opened.items.size)
        assertEquals(Money("2.00"), opened.items.single { it.basketNumber == 101 && it.articleNumber == 2 }.soldPrice)
        assertEquals("Frühjahrsbasar Lorrevik", repository.getRevenueData(opened.cashPoint).eventName)

        // A wrong code surfaces as a CashDeskException. Its textKey picks the localised text,
        // while its message keeps the server's raw text.
        val wrong = assertFailsWith<CashDeskException> { open("spring-market", "Kasse 1", "0000") }
        assertEquals(Res.string.error_invalid_security_code, wrong.userMessage.textKey)
        assertEquals("Invalid code", wrong.message)
    }

    @Test
    fun openTrainingAndOffline() = runBlocking {
        // The Training ident opens a local event 900 without a code, using the device's country
        // code.
        val training = open("Training", "Kasse T", "")
        assertEquals(900, training.cashPoint.eventId)
        assertEquals(LocaleHelper.countryCode, training.cashPoint.country)
        assertEquals(3, training.items.size)
        // offline keeps the ident as its path and brings its own seven items.
        val offline = open("offline", "Kasse O", "")
        assertEquals("offline", offline.cashPoint.path)
        assertEquals(7, offline.items.size)

        // training bookings never reach the server: booked count and sum are counted locally
        repository.bookCart(training.cashPoint, listOf(cart(900, 100, 1, "Test", "5.00"), cart(900, 100, 2, "Test", "7.50")), false, null)
        val result = repository.uploadJournal(training.cashPoint)
        assertEquals(2, result.countBooked)
        assertEquals(Money("12.50"), result.sumBooked)
    }

    @Test
    fun openFromEventFile() = runBlocking {
        // The path is relative, so it resolves against the working directory of the test run.
        val loaded = repository.loadFile(FilePosition("stubs/data/autumn-market.json"), "Kasse F")
        assertEquals(102, loaded.cashPoint.eventId)
        assertEquals("", loaded.cashPoint.securityCode)
        // A cash point loaded from a file gets an empty code and EXT_MAX_PRICE as its limit.
        assertEquals(repository.EXT_MAX_PRICE, loaded.cashPoint.maxPrice)
        assertEquals(3, loaded.items.size)
    }

    @Test
    fun bookCart() = runBlocking {
        val cashPoint = open("spring-market", "Kasse B", "4711").cashPoint
        val backup = FilePosition(File(home, "journal.jbak").path)
        // Booked as EC with a backup file; the double quotes in the description must not break the
        // quoted CSV field.
        val booked = repository.bookCart(cashPoint, listOf(cart(101, 100, 1, "Kinder\"jacke\"", "12.50")), true, backup)

        assertEquals(listOf(booked[0].journalId), repository.readJournalData(cashPoint, JournalSearchData()).map { it.journalId })
        // findAlreadySold matches on event, basket and article only; it ignores the text and price
        // of the probe.
        assertNotNull(repository.findAlreadySold(cart(101, 100, 1, "", "1")))
        val lines = File(backup.path).readLines()
        assertEquals(1, lines.size)
        // The expected backup line holds the ISO time, the quoted cash point name, event, basket,
        // article, price, payment type ec, kind sell, and the description with double quotes
        // turned into single ones.
        assertEquals("${LocaleHelper.dateTimeIsoFormat.format(booked[0].bookTime)},\"Kasse B\",101,100,1,12.50,ec,sell,\"Kinder'jacke'\"", lines[0])
    }

    @Test
    fun cancelBooking() = runBlocking {
        val cashPoint = open("spring-market", "Kasse C", "4711").cashPoint
        val backup = FilePosition(File(home, "journal.jbak").path)
        val booked = repository.bookCart(cashPoint, listOf(cart(101, 100, 2, "Gummistiefel", "6.00")), false, backup)

        // stornoJournalEntry returns a list; one sale yields one storno with the negated price.
        val storno = repository.stornoJournalEntry(booked[0], backup).single()
        assertTrue(storno.cancel)
        assertEquals(Money("-6.00"), storno.salesPrice)
        assertEquals(2, repository.readJournalData(cashPoint, JournalSearchData()).size)
        // After the storno the item counts as unsold again.
        assertNull(repository.findAlreadySold(cart(101, 100, 2, "", "1")))
        // The storno is appended as the second backup line, marked cash and cancel.
        assertTrue(File(backup.path).readLines()[1].endsWith(",-6.00,cash,cancel,\"Gummistiefel\""))

        // Cancelling the same booking a second time is refused.
        val again = assertFailsWith<CashDeskException> { repository.stornoJournalEntry(booked[0], backup) }
        assertEquals(Res.string.error_already_cancelled, again.userMessage.textKey)
    }

    @Test
    fun uploadJournal() = runBlocking {
        val cashPoint = open("spring-market", "Kasse U", "4711").cashPoint
        repository.bookCart(cashPoint, listOf(cart(101, 205, 1, "Laufrad", "25.00"), cart(101, 205, 3, "Mütze", "0.29")), false, null)
        val first = repository.uploadJournal(cashPoint)
        assertEquals(2, first.countBooked)
        // The first full upload books both entries: 25.00 + 0.29 = 25.29.
        assertEquals(Money("25.29"), first.sumBooked)

        // a direct upload sends only the new booking; the next full upload finds all three stored
        val next = repository.bookCart(cashPoint, listOf(cart(101, 101, 1, "Puzzle", "3.50")), false, null)
        // uploadBooking sends just the given entries and reports success as true.
        assertTrue(repository.uploadBooking(cashPoint, next))
        val again = repository.uploadJournal(cashPoint)
        assertEquals(0, again.countBooked)
        assertEquals(3, again.countExisting)
    }

    @Test
    fun uploadInventory(): Unit = runBlocking {
        val opened = open("inventory-check", "Kasse I", "1234")
        assertTrue(opened.cashPoint.inventoryOnly)
        // The first two items of the event are recorded through insertInventory, leaving unsaved
        // rows for the upload.
        val entries = opened.items.take(2).map { repository.insertInventory(opened.cashPoint, true, it) }
        assertTrue(repository.hasUnsavedInventory(opened.cashPoint))
        assertEquals(2, repository.uploadInventory(opened.cashPoint).count)
        // the returned entry carries its row id, so it can be cancelled
        assertNotNull(repository.stornoInventoryEntry(entries[0]))
    }

    @Test
    fun exportJournalFile() = runBlocking {
        val cashPoint = open("spring-market", "Kasse E", "4711").cashPoint
        val file = File(home, "journal.json")
        repository.saveJournalFile(FilePosition(file.path), cashPoint)
        // With no journal entries, saving writes no file at all.
        assertFalse(file.exists())

        repository.bookCart(cashPoint, listOf(cart(101, 100, 1, "Kinderjacke", "12.50")), false, null)
        repository.saveJournalFile(FilePosition(file.path), cashPoint)
        // The file decodes as a JournalFileHeader that carries the ident and the one booked sales
        // price.
        val header = json.decodeFromString<JournalFileHeader>(file.readText())
        assertEquals("spring-market", header.ident)
        assertEquals(listOf(Money("12.50")), header.journal.map { it.salesPrice })
    }

    @Test
    fun reloadCashPoint() = runBlocking {
        val opened = open("autumn-market", "Kasse R", "0815")
        repository.bookCart(opened.cashPoint, listOf(cart(102, 300, 2, "Buch", "9.50")), false, null)
        // The upload comes before the reload so the server's data includes the sale.
        repository.uploadJournal(opened.cashPoint)

        val reloaded = repository.reloadCashPoint(opened.cashPoint)
        assertEquals("Kasse R", reloaded.cashPoint.cashPointName)
        // After the reload, the sold item carries the name of the cash point that sold it, and the
        // cash point keeps its own name.
        assertEquals("Kasse R", reloaded.items.single { it.basketNumber == 300 && it.articleNumber == 2 }.soldIdent)
    }

    @Test
    fun errorTextsBecomeMessages() = runBlocking {
        // An unknown ident maps to error_unknown_path, with a colon and the ident as the first
        // parameter.
        val path = assertFailsWith<CashDeskException> { open("no-such-market", "K", "1") }.userMessage
        assertEquals(Res.string.error_unknown_path, path.textKey)
        assertEquals(": no-such-market", path.params[0])
        // An empty code for an event that needs one gives error_missing_parameter.
        assertEquals(Res.string.error_missing_parameter, assertFailsWith<CashDeskException> { open("spring-market", "K", "") }.userMessage.textKey)
        // throwDownloadError maps each server text to its resource key, with rest_error for
        // anything unmatched; the full text is always the first parameter.
        for ((text, key) in listOf("Event not found: 7" to Res.string.error_event_not_found,
                "No code set in event x" to Res.string.error_no_code_in_event,
                "Outdated version 3" to Res.string.error_outdated_client,
                "Server down" to Res.string.rest_error)) {
            val message = assertFailsWith<CashDeskException> { repository.throwDownloadError(text) }.userMessage
            assertEquals(key, message.textKey)
            assertEquals(text, message.params[0])
        }
        // A JSON file holding only an items list is not accepted as an event file.
        val bad = File(home, "bad.json").apply { writeText("""{"items": []}""") }
        assertEquals(Res.string.error_invalid_file_format,
            assertFailsWith<CashDeskException> { repository.loadFile(FilePosition(bad.path), "K") }.userMessage.textKey)

        // a cash point from a file has no code: the server refuses its upload
        val loaded = repository.loadFile(FilePosition("stubs/data/autumn-market.json"), "K")
        repository.bookCart(loaded.cashPoint, listOf(cart(102, 300, 1, "Jacke", "18.00")), false, null)
        assertEquals(Res.string.error_missing_parameter,
            assertFailsWith<CashDeskException> { repository.uploadJournal(loaded.cashPoint) }.userMessage.textKey)
    }

    @Test
    fun largeUploadsAreCompressed() = runBlocking {
        val seen = ArrayList<Pair<String, ByteArray>>()
        // A plain JDK HttpServer on port 0 records the Content-Type and raw body of each request
        // and answers with an empty JSON object.
        val recorder = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        recorder.createContext("/") { ex ->
            seen += ex.requestHeaders.getFirst("Content-Type") to ex.requestBody.readBytes()
            // Length 2 is the exact size of the {} body written next.
            ex.sendResponseHeaders(200, 2)
            ex.responseBody.use { it.write("{}".toByteArray()) }
        }
        recorder.start()
        val url = System.getProperty("cashdesk.sync.url")
        // The URL is swapped only around the constructor, so LorreVikApiService reads it when
        // built. Restoring it at once keeps the class-wide stub for the other tests.
        System.setProperty("cashdesk.sync.url", "http://127.0.0.1:${recorder.address.port}/")
        val api = LorreVikApiService(HttpClient())
        System.setProperty("cashdesk.sync.url", url)
        val entry = JournalEntryData(1, 101, 100, 1, "Kinderjacke", Money("12.50"), Money("12.50"), Money(), "K",
            LocalDateTime(2025, 3, 22, 10, 0), false, false, null)
        try {
            // 32 and 33 entries fall on either side of the size at which the service starts
            // compressing.
            for (n in listOf(32, 33)) api.uploadJournal(UploadData(4, "spring-market", "4711", 101, LocalDate(2025, 3, 22), List(n) { entry }))
        } finally {
            // Stopped in finally so a failing upload does not leave the server running.
            recorder.stop(0)
        }
        // 32 entries go as plain JSON and 33 as gzip, which Compressor.decompress turns back into
        // the same JSON text.
        assertTrue(seen[0].first.startsWith("application/json"))
        assertEquals(32, json.decodeFromString<UploadData>(seen[0].second.decodeToString()).journal.size)
        assertTrue(seen[1].first.startsWith("application/gzip"))
        assertEquals(33, json.decodeFromString<UploadData>(Compressor.decompress(seen[1].second)!!).journal.size)
    }
}
