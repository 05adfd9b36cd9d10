/*
 * Checks that the SQLDelight schema behind CashDesk works on a new database and on a database in
 * the version-2 layout. Each test points user.home at a temporary folder before open() builds the
 * desktop driver, so the database file lands in that folder. Every driver opened is kept in a
 * list: closeAll closes them, and userVersion reads the schema version from the latest one.
 * useEveryQuery runs the queries of all tables against one event id and checks the rows they
 * return.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.driver.jdbc.sqlite.JdbcSqliteDriver
import de.lorrevik.cashdesk.data.Money
import de.lorrevik.cashdesk.db.IntColumnAdapter
import de.lorrevik.cashdesk.db.LocalDateColumnAdapter
import de.lorrevik.cashdesk.db.LocalDateTimeColumnAdapter
import de.lorrevik.cashdesk.db.PriceColumnAdapter
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import java.io.File
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertTrue

class DatabaseTest {
    @get:Rule
    val tmp = TemporaryFolder()
    /**
     * Every driver opened by open() is added here. closeAll closes them all and userVersion reads
     * from the last one, so the order of opening matters.
     */
    private val drivers = ArrayList<SqlDriver>()
    /**
     * Holds the user.home value from before the test so closeAll can put it back; the property is
     * global to the JVM and would otherwise stay changed for later tests.
     */
    private var oldHome: String? = null

    @Before
    fun pointHome() {
        oldHome = System.getProperty("user.home")
        // The desktop driver factory builds its path from user.home, so this must run before any
        // open() call for the database to land in the temporary folder.
        System.setProperty("user.home", tmp.root.path)
    }

    @After
    fun closeAll() {
        // Drivers are closed here, before the TemporaryFolder rule deletes the files after the
        // test.
        drivers.forEach { it.close() }
        System.setProperty("user.home", oldHome!!)
    }

    /** Opens ~/lorrevik/CashDesk.db as the program does, with Repository.setSqlDriver's adapters. */
    private fun open(): CashDesk {
        // Going through the factory rather than a bare JdbcSqliteDriver means its schema setup
        // runs, which the user_version checks rely on.
        val driver = DesktopDatabaseDriverFactory().create().also { drivers.add(it) }
        val int = IntColumnAdapter()
        val price = PriceColumnAdapter()
        val time = LocalDateTimeColumnAdapter()
        // Each Adapter takes one column adapter per adapted column, in the order of the generated
        // constructor; the same int and time adapter instances are reused across columns.
        return CashDesk(
            driver,
            CashPoint.Adapter(int, LocalDateColumnAdapter(), int, price, time, time, int, int, int, int, time),
            InventoryEntry.Adapter(int, int, int, time),
            JournalEntry.Adapter(int, int, int, price, price, price, time),
            NumberItem.Adapter(int, int, int, int, price, price, time),
        )
    }

    @Test
    fun freshDatabaseRunsEveryQuery() {
        useEveryQuery(open(), 1)
        // A new database is created straight at user_version 3.
        assertEquals(3L, userVersion())
    }

    @Test
    fun version2DatabaseIsMigrated() {
        // Recreates the lorrevik/CashDesk.db path under the temporary home that open() uses, so
        // the factory finds this old file instead of creating a new one.
        val dir = File(tmp.root, "lorrevik").apply { mkdir() }
        JdbcSqliteDriver("jdbc:sqlite:" + File(dir, "CashDesk.db").path).use { old ->
            VERSION_2_DDL.forEach { old.execute(null, it, 0) }
            // Values follow the version-2 column order exactly, 18 for CashPoint. maxPrice 99950
            // and the journal prices 300 and 250 are whole cents, as the later Money assertions
            // read them.
            old.insertRow("CashPoint", 7, "markt", "Markt", "2023-10-01", "de", 50, 99950, 0, "code", "Kasse 1",
                null, 0, 0, null, 1, null, 0, null)
            old.insertRow("JournalEntry", 1, 7, 12, 3, "Hose", 300, 250, "Kasse 1", 1_000, 0, 0, null)
            old.insertRow("NumberItem", 1, 7, 12, 3, "Hose", "116", null, 300)
            old.insertRow("Setting", "scanBeep", 0, null)
            // Sets the version this test migrates from.
            old.execute(null, "PRAGMA user_version = 2", 0)
        }
        val db = open()
        assertEquals(3L, userVersion())
        // Columns added after version 2 must come back with defaults: the text date 2023-10-01 is
        // read as a LocalDate, inventoryOnly as false, fee and round as 0, and the new timestamps
        // as null.
        val cashPoint = db.cashPointQueries.findByEventId(7).executeAsOne()
        assertEquals(LocalDate(2023, 10, 1), cashPoint.eventDate)
        assertEquals(listOf(false, 0, 0), listOf(cashPoint.inventoryOnly, cashPoint.buyerFee, cashPoint.buyerRound))
        assertNull(cashPoint.lastInventoryExport)
        assertNull(cashPoint.loadTimestamp)
        // The stored 250 reads back as 2.50, and the new buyerFee column is zero, not null.
        val entry = db.journalEntryQueries.findByEventId(7).executeAsOne()
        assertEquals(Money("2.50"), entry.salesPrice)
        assertEquals(Money.ZERO, entry.buyerFee)
        val item = db.numberItemQueries.findByEventId(7).executeAsOne()
        // The old price 300 reads as Money(3), and the sold fields stay null for an unsold item.
        assertEquals(listOf(Money(3), null, null, null), listOf(item.price, item.soldPrice, item.soldTime, item.soldIdent))
        assertEquals(listOf(Setting("scanBeep", false, null)), db.settingQueries.getAll().executeAsList())
        // revenueData must also sum the migrated journal row, so its one sale gives 2.50.
        assertEquals(Money("2.50"), db.cashPointQueries.revenueData(7).executeAsOne().totalSales)
        // Event id 8 keeps the new rows apart from migrated event 7, so the counts inside
        // useEveryQuery stay exact.
        useEveryQuery(db, 8)
    }

    private fun userVersion(): Long = drivers.last().executeQuery(null, "PRAGMA user_version", { c ->
        c.next()
        QueryResult.Value(c.getLong(0)!!)
    }, 0).value

    /**
     * Takes the event id as a parameter so the same checks run on an empty database and beside
     * migrated data.
     */
    private fun useEveryQuery(db: CashDesk, eventId: Int) {
        val time = LocalDateTime(2024, 3, 9, 10, 30)
        val later = LocalDateTime(2024, 3, 9, 11, 0)
        val cashPoints = db.cashPointQueries
        val cashPoint = CashPoint(eventId, true, "markt", "Markt", LocalDate(2024, 3, 9), "de", 50, Money("999.50"),
            false, "code", "Kasse 1", null, null, 1, 2, "Farbe", true, "Größe", false, null, 10, 50, time)
        // save followed by findByEventId checks that every column round-trips through its adapter,
        // including Money, the date and the timestamps.
        cashPoints.save(cashPoint)
        cashPoints.setLastJournalExport(time, eventId)
        cashPoints.setLastInventoryExport(later, eventId)
        // The copy holds the two export times set just before, so an equal row proves the setters
        // wrote the right columns.
        assertEquals(cashPoint.copy(lastJournalExport = time, lastInventoryExport = later),
            cashPoints.findByEventId(eventId).executeAsOne())
        assertTrue(cashPoints.getAllOpenEvents().executeAsList().any { it.eventId == eventId })

        val items = db.numberItemQueries
        items.insert(eventId, 12, 4, "Jacke", null, null, Money("5.00"), Money("4.50"), time, "Kasse 1")
        items.insert(eventId, 12, 3, "Hose", "116", "blau", Money("0.29"), null, null, null)
        items.insert(eventId, 13, 1, "Schuhe", null, null, Money(3), null, null, null)
        assertEquals(3, items.findByEventId(eventId).executeAsList().size)
        // The expected order 3, 4 is the reverse of the insertion order, so the query's ordering
        // is under test; basket 13 is left out.
        val basket = items.search(eventId, 12).executeAsList()
        assertEquals(listOf(3, 4), basket.map { it.articleNumber })
        assertEquals(Money("0.29"), basket[0].price)
        // Only the sold item carries soldPrice, soldTime and soldIdent.
        assertEquals(listOf(Money("4.50"), time, "Kasse 1"), basket[1].let { listOf(it.soldPrice, it.soldTime, it.soldIdent) })

        // a cash sale, an EC sale and the storno of the cash sale, as Repository books them
        val journal = db.journalEntryQueries
        var id = 0L
        // lastInsertRowId is read inside the same transaction as the insert, so it returns that
        // row's id and not one from another statement.
        journal.transaction {
            journal.insert(eventId, 12, 3, "Hose", Money("0.29"), Money("0.29"), Money("0.10"), "Kasse 1", time, false, false)
            id = journal.lastInsertRowId().executeAsOne()
        }
        val sale = journal.findByJournalId(id).executeAsOne()
        assertEquals(Money("0.10"), sale.buyerFee)
        // insertObject stores an explicit journalId, here id + 100. This gives an EC sale of item
        // 4 at the later time, with the same prices and fee.
        journal.insertObject(sale.copy(journalId = id + 100, itemNum = 4, description = "Jacke", bookTime = later, ec = true))
        journal.transaction {
            // The storno repeats the price, negates the sales price and fee, and is flagged as
            // cancel. setCancelId then gives the original sale the storno's id, in the same
            // transaction.
            journal.insert(eventId, 12, 3, "Hose", sale.price, sale.salesPrice.negate(), sale.buyerFee.negate(), "Kasse 1", later, false, true)
            journal.setCancelId(journal.lastInsertRowId().executeAsOne(), id)
        }
        val storno = journal.findLast(eventId, 12, 3).executeAsOne()
        assertTrue(storno.cancel)
        assertEquals(storno.journalId, journal.findByJournalId(id).executeAsOne().cancelId)
        // hasEntries returns a count, here 3. hasEntriesAfter(later) is 0 although two entries are
        // booked exactly at later, so the comparison is strictly after.
        assertEquals(3L, journal.hasEntries(eventId).executeAsOne())
        assertEquals(0L, journal.hasEntriesAfter(eventId, later).executeAsOne())
        // The LIKE pattern matches only Jacke. The basket and item filter finds the sale of item 3
        // and its storno, but not the EC entry for item 4.
        assertEquals(listOf(id + 100), journal.search(eventId, "%Ja%", null, null).executeAsList().map { it.journalId })
        assertEquals(2, journal.search(eventId, null, 12, 3).executeAsList().size)
        assertEquals(3, journal.findByEventId(eventId).executeAsList().size)

        val revenue = cashPoints.revenueData(eventId).executeAsOne()
        // There are two sales, cash and EC, each at 0.29, and one storno. totalSales 0.58 and
        // totalBuyerFee 0.20 count only the sales, while the cancelled sums carry the negated
        // values.
        assertEquals(listOf(2L, 1L, 2L), listOf(revenue.countSales, revenue.countCancel, revenue.countTransactions))
        assertEquals(listOf(Money("0.58"), Money("0.20"), Money("-0.29"), Money("-0.10")),
            listOf(revenue.totalSales, revenue.totalBuyerFee, revenue.canceledSales, revenue.canceledBuyerFee))
        // The cash and EC totals come back as Long cents of sales price plus fee: 0.29 + 0.10
        // gives 39, and the storno gives -39. With no cancelled EC entry, canceledEC is null
        // rather than 0.
        assertEquals(listOf(39L, -39L, 39L, null), listOf(revenue.totalCash, revenue.canceledCash, revenue.totalEC, revenue.canceledEC))

        // inventory: two items of basket 12 checked out, the first one cancelled
        val inventory = db.inventoryEntryQueries
        var first = 0L
        inventory.transaction {
            // The first checkout's id is kept so the later cancel row can point at it.
            inventory.insert(eventId, true, 12, 3, "Hose", "Kasse 1", time, false)
            first = inventory.lastInsertRowId().executeAsOne()
        }
        inventory.insertObject(InventoryEntry(first + 100, eventId, true, 12, 4, "Jacke", "Kasse 1", time, false, null))
        // Items 3 and 4 both count as checked out before any cancel.
        assertEquals(listOf(3, 4), inventory.findOutByEventIdNumberNotCancelled(eventId, 12).executeAsList().map { it.itemNum })
        inventory.transaction {
            inventory.insert(eventId, true, 12, 3, "Hose", "Kasse 1", later, true)
            // Once the cancel row is linked to the first checkout, item 3 drops out and only item
            // 4 remains.
            inventory.setCancelId(inventory.lastInsertRowId().executeAsOne(), first)
        }
        assertEquals(listOf(4), inventory.findOutByEventIdNumberNotCancelled(eventId, 12).executeAsList().map { it.itemNum })
        assertTrue(inventory.findLast(eventId, 12, 3).executeAsOne().cancel)
        assertEquals("Jacke", inventory.findByInventoryId(first + 100).executeAsOne().description)
        assertEquals(3, inventory.findByEventId(eventId).executeAsList().size)
        // A null parameter applies no filter: the first search matches basket 12 item 3 (checkout
        // and cancel), the second only the description pattern.
        assertEquals(2, inventory.search(eventId, true, null, 12, 3).executeAsList().size)
        assertEquals(listOf(first + 100), inventory.search(eventId, null, "%ack%", null, null).executeAsList().map { it.inventoryId })
        assertEquals(3L, inventory.hasEntries(eventId).executeAsOne())
        // Only the cancel row is later than time; the two entries at time itself are not counted.
        assertEquals(1L, inventory.hasEntriesAfter(eventId, time).executeAsOne())

        db.settingQueries.insert("useInventory", true, null)
        // A second insert under the same name does not fail on the primary key, and getAll returns
        // the later values.
        db.settingQueries.insert("useInventory", false, "x")
        assertTrue(Setting("useInventory", false, "x") in db.settingQueries.getAll().executeAsList())

        // The items are deleted before the event is closed. Once closed, the event no longer
        // appears among the open events.
        items.deleteAllItemsForEvent(eventId)
        assertTrue(items.findByEventId(eventId).executeAsList().isEmpty())
        cashPoints.setClosed(eventId)
        assertTrue(cashPoints.getAllOpenEvents().executeAsList().none { it.eventId == eventId })
    }

    /**
     * Binds by position from 0. Only String, Int and null values work, because anything else fails
     * the Int cast.
     */
    private fun SqlDriver.insertRow(table: String, vararg values: Any?) {
        execute(null, "INSERT INTO $table VALUES (${values.joinToString { "?" }})", values.size) {
            values.forEachIndexed { i, v -> if (v is String) bindString(i, v) else bindLong(i, (v as Int?)?.toLong()) }
        }
    }

    companion object {
        /** The version-2 layout as CashDeskImpl created it before the inventory version. */
        val VERSION_2_DDL = listOf(
            """CREATE TABLE CashPoint (eventId INTEGER NOT NULL PRIMARY KEY, path TEXT NOT NULL, eventName TEXT NOT NULL,
                eventDate TEXT NOT NULL, country TEXT NOT NULL, itemsPerNumber INTEGER NOT NULL, maxPrice INTEGER NOT NULL,
                closed INTEGER NOT NULL, securityCode TEXT NOT NULL, cashPointName TEXT NOT NULL, lastJournalExport INTEGER,
                colorBlock INTEGER NOT NULL, colorSchema INTEGER NOT NULL, col1name TEXT, col2show INTEGER NOT NULL,
                col2name TEXT, col3show INTEGER NOT NULL, col3name TEXT)""",
            """CREATE TABLE JournalEntry (journalId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, eventId INTEGER NOT NULL,
                num INTEGER NOT NULL, itemNum INTEGER NOT NULL, description TEXT NOT NULL, price INTEGER,
                salesPrice INTEGER NOT NULL, posIdent TEXT NOT NULL, bookTime INTEGER NOT NULL, ec INTEGER NOT NULL,
                cancel INTEGER NOT NULL, cancelId INTEGER,
                FOREIGN KEY (eventId) REFERENCES CashPoint(eventId) ON DELETE CASCADE)""",
            """CREATE TABLE NumberItem (itemId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, eventId INTEGER NOT NULL,
                basketNumber INTEGER NOT NULL, articleNumber INTEGER NOT NULL, text TEXT NOT NULL, size TEXT, color TEXT,
                price INTEGER NOT NULL, FOREIGN KEY (eventId) REFERENCES CashPoint(eventId) ON DELETE CASCADE)""",
            "CREATE TABLE Setting (name TEXT NOT NULL PRIMARY KEY, onoff INTEGER NOT NULL, text TEXT)",
            "CREATE INDEX journal_entry_book_time ON JournalEntry(eventId,bookTime)",
            "CREATE INDEX journal_entry_num ON JournalEntry(eventId,num)",
            "CREATE INDEX journal_entry_item_num ON JournalEntry(eventId,itemNum)",
        )
    }
}
