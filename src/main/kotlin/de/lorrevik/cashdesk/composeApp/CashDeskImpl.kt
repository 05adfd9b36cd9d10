/*
 * Defines the CashDesk database for SQLite: the class puts one query object per table on a shared
 * driver, and its Schema object creates new databases and upgrades old ones. create() writes the
 * CashPoint, JournalEntry, NumberItem and Setting tables and the journal indexes. It then reuses
 * the version-3 step of migrateInternal to add the later columns and the InventoryEntry table, so
 * new and upgraded databases reach the same layout through the same statements. migrate() walks
 * from an old version to a new one in steps, and runs caller callbacks between those steps.
 */
package de.lorrevik.cashdesk.composeApp

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.AfterVersion
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import de.lorrevik.cashdesk.CashDesk
import de.lorrevik.cashdesk.CashPoint
import de.lorrevik.cashdesk.CashPointQueries
import de.lorrevik.cashdesk.InventoryEntry
import de.lorrevik.cashdesk.InventoryEntryQueries
import de.lorrevik.cashdesk.JournalEntry
import de.lorrevik.cashdesk.JournalEntryQueries
import de.lorrevik.cashdesk.NumberItem
import de.lorrevik.cashdesk.NumberItemQueries
import de.lorrevik.cashdesk.SettingQueries

/**
 * Every query object below shares this driver, so a transaction started here covers all of them.
 */
internal class CashDeskImpl(
  driver: SqlDriver,
  CashPointAdapter: CashPoint.Adapter,
  InventoryEntryAdapter: InventoryEntry.Adapter,
  JournalEntryAdapter: JournalEntry.Adapter,
  NumberItemAdapter: NumberItem.Adapter,
) : TransacterImpl(driver),
    CashDesk {
  /**
   * Each query object is built once, when the instance is constructed, and lives as long as this
   * instance. CashPoint queries are handed the JournalEntry adapter as well as their own.
   */
  override val cashPointQueries: CashPointQueries = CashPointQueries(driver, CashPointAdapter,
      JournalEntryAdapter)

  override val inventoryEntryQueries: InventoryEntryQueries = InventoryEntryQueries(driver,
      InventoryEntryAdapter)

  override val journalEntryQueries: JournalEntryQueries = JournalEntryQueries(driver,
      JournalEntryAdapter)

  override val numberItemQueries: NumberItemQueries = NumberItemQueries(driver, NumberItemAdapter)

  override val settingQueries: SettingQueries = SettingQueries(driver)

  /**
   * A driver or setup helper calls the version, create and migrate members to build a database or
   * bring an older one up to date.
   */
  public object Schema : SqlSchema<QueryResult.Value<Unit>> {
    // Raise this when adding a migration step; create() must build the same tables a database at
    // version 1 ends up with after migrating.
    override val version: Long
      get() = 3

    override fun create(driver: SqlDriver): QueryResult.Value<Unit> {
      // Fresh databases get the version-2 layout here, then the step to version 3 of migrateInternal.
      driver.execute(null, """
          |CREATE TABLE CashPoint (
          |    eventId INTEGER NOT NULL PRIMARY KEY,
          |    path TEXT NOT NULL,
          |    eventName TEXT NOT NULL,
          |    eventDate TEXT NOT NULL,
          |    country TEXT NOT NULL,
          |    itemsPerNumber INTEGER NOT NULL,
          |    maxPrice INTEGER NOT NULL,
          |    closed INTEGER NOT NULL,
          |    securityCode TEXT NOT NULL,
          |    cashPointName TEXT NOT NULL,
          |    lastJournalExport INTEGER,
          |    colorBlock INTEGER NOT NULL,
          |    colorSchema INTEGER NOT NULL,
          |    col1name TEXT,
          |    col2show INTEGER NOT NULL,
          |    col2name TEXT,
          |    col3show INTEGER NOT NULL,
          |    col3name TEXT
          |)
          """.trimMargin(), 0)
      // Deleting a CashPoint removes its journal entries, but only when SQLite foreign keys are
      // enabled on the connection.
      driver.execute(null, """
          |CREATE TABLE JournalEntry (
          |    journalId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    eventId INTEGER NOT NULL,
          |    num INTEGER NOT NULL,
          |    itemNum INTEGER NOT NULL,
          |    description TEXT NOT NULL,
          |    price INTEGER,
          |    salesPrice INTEGER NOT NULL,
          |    posIdent TEXT NOT NULL,
          |    bookTime INTEGER NOT NULL,
          |    ec INTEGER NOT NULL,
          |    cancel INTEGER NOT NULL,
          |    cancelId INTEGER,
          |    FOREIGN KEY (eventId) REFERENCES CashPoint(eventId) ON DELETE CASCADE
          |)
          """.trimMargin(), 0)
      // Every NumberItem row belongs to one CashPoint through eventId. AUTOINCREMENT keeps SQLite
      // from reusing the itemId of a deleted row.
      driver.execute(null, """
          |CREATE TABLE NumberItem (
          |    itemId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
          |    eventId INTEGER NOT NULL,
          |    basketNumber INTEGER NOT NULL,
          |    articleNumber INTEGER NOT NULL,
          |    text TEXT NOT NULL,
          |    size TEXT,
          |    color TEXT,
          |    price INTEGER NOT NULL,
          |    FOREIGN KEY (eventId) REFERENCES CashPoint(eventId) ON DELETE CASCADE
          |)
          """.trimMargin(), 0)
      // Setting has no eventId, so settings are not tied to an event and no CashPoint delete
      // cascades to them. The primary key on name allows one row per setting name.
      driver.execute(null,
          "CREATE TABLE Setting (\n    name TEXT NOT NULL PRIMARY KEY,\n    onoff INTEGER NOT NULL,\n    text TEXT\n)",
          0)
      // These indexes lead with eventId, so lookups within one event by bookTime, num or itemNum
      // can use them.
      driver.execute(null,
          "CREATE INDEX journal_entry_book_time ON JournalEntry(eventId,bookTime)", 0)
      driver.execute(null, "CREATE INDEX journal_entry_num ON JournalEntry(eventId,num)", 0)
      driver.execute(null,
          "CREATE INDEX journal_entry_item_num ON JournalEntry(eventId,itemNum)", 0)
      // The range from 2 to 3 runs only the second branch, because the first needs oldVersion <=
      // 1. The CashPoint table above already has the version-2 columns, so running the first
      // branch here would fail with duplicate column names.
      migrateInternal(driver, 2, 3)
      return QueryResult.Unit
    }

    // Each branch applies one version step when the range from oldVersion to newVersion crosses
    // it. A range from 1 to 3 runs both branches in order, 2 to 3 runs only the second, and 3 to 3
    // runs nothing.
    private fun migrateInternal(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
    ): QueryResult.Value<Unit> {
      // SQLite rejects ADD COLUMN with NOT NULL and no default, so existing rows get 0 and the
      // name columns stay null.
      if (oldVersion <= 1 && newVersion > 1) {
        driver.execute(null,
            "ALTER TABLE CashPoint ADD COLUMN colorBlock INTEGER NOT NULL DEFAULT 0", 0)
        driver.execute(null,
            "ALTER TABLE CashPoint ADD COLUMN colorSchema INTEGER NOT NULL DEFAULT 0", 0)
        driver.execute(null, "ALTER TABLE CashPoint ADD COLUMN col1name TEXT", 0)
        driver.execute(null,
            "ALTER TABLE CashPoint ADD COLUMN col2show INTEGER NOT NULL DEFAULT 0", 0)
        driver.execute(null, "ALTER TABLE CashPoint ADD COLUMN col2name TEXT", 0)
        driver.execute(null,
            "ALTER TABLE CashPoint ADD COLUMN col3show INTEGER NOT NULL DEFAULT 0", 0)
        driver.execute(null, "ALTER TABLE CashPoint ADD COLUMN col3name TEXT", 0)
      }
      // Step to version 3. Existing CashPoint and JournalEntry rows get 0 in the new flag and fee
      // columns, and the new sold and timestamp columns start as null.
      if (oldVersion <= 2 && newVersion > 2) {
        driver.execute(null,
            "ALTER TABLE CashPoint ADD COLUMN inventoryOnly INTEGER NOT NULL DEFAULT 0", 0)
        driver.execute(null, "ALTER TABLE CashPoint ADD COLUMN lastInventoryExport INTEGER", 0)
        driver.execute(null,
            "ALTER TABLE CashPoint ADD COLUMN buyerFee INTEGER NOT NULL DEFAULT 0", 0)
        driver.execute(null,
            "ALTER TABLE CashPoint ADD COLUMN buyerRound INTEGER NOT NULL DEFAULT 0", 0)
        driver.execute(null, "ALTER TABLE CashPoint ADD COLUMN loadTimestamp INTEGER", 0)
        driver.execute(null,
            "ALTER TABLE JournalEntry ADD COLUMN buyerFee INTEGER NOT NULL DEFAULT 0", 0)
        driver.execute(null, "ALTER TABLE NumberItem ADD COLUMN soldPrice INTEGER", 0)
        driver.execute(null, "ALTER TABLE NumberItem ADD COLUMN soldTime INTEGER", 0)
        driver.execute(null, "ALTER TABLE NumberItem ADD COLUMN soldIdent TEXT", 0)
        // Fresh databases get InventoryEntry only through the migrateInternal call at the end of
        // create, because it is not among create's own statements.
        driver.execute(null, """
            |CREATE TABLE InventoryEntry (
            |    inventoryId INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,
            |    eventId INTEGER NOT NULL,
            |    outgoing INTEGER NOT NULL,
            |    num INTEGER NOT NULL,
            |    itemNum INTEGER NOT NULL,
            |    description TEXT NOT NULL,
            |    posIdent TEXT NOT NULL,
            |    checkTime INTEGER NOT NULL,
            |    cancel INTEGER NOT NULL,
            |    cancelId INTEGER,
            |    FOREIGN KEY (eventId) REFERENCES CashPoint(eventId) ON DELETE CASCADE
            |)
            """.trimMargin(), 0)
      }
      return QueryResult.Unit
    }

    override fun migrate(
      driver: SqlDriver,
      oldVersion: Long,
      newVersion: Long,
      vararg callbacks: AfterVersion,
    ): QueryResult.Value<Unit> {
      // Tracks the version the database has reached so far, so each migrateInternal call starts
      // where the previous one stopped.
      var lastVersion = oldVersion
      // Only callbacks with oldVersion <= afterVersion < newVersion run, in version order, each
      // right after the step reaching afterVersion + 1. Example: 1 to 2 with a callback after 1
      // migrates 1 to 2, runs it, and leaves nothing else.
      callbacks.filter { oldVersion <= it.afterVersion && it.afterVersion < newVersion }
          .sortedBy { it.afterVersion }
          .forEach { callback ->
        migrateInternal(driver, lastVersion, callback.afterVersion + 1L)
        // When the callback runs, the database has already reached afterVersion + 1, so the block
        // sees the columns that step added. If two callbacks share an afterVersion, the second
        // migrateInternal call has equal bounds and changes nothing, so both blocks run back to
        // back.
        callback.block(driver)
        lastVersion = callback.afterVersion + 1L
      }
      // Covers the steps after the last callback, or the whole range when no callback applies.
      if (lastVersion < newVersion) {
        // Example: migrating from 1 to 3 with one callback after version 1 first calls
        // migrateInternal with 1 and 2, which runs the first branch. The callback runs next and
        // lastVersion becomes 2. This call then runs with 2 and 3 and applies the second branch.
        migrateInternal(driver, lastVersion, newVersion)
      }
      return QueryResult.Unit
    }
  }
}
