/*
 * Defines the database entry point: a Transacter that exposes one query object per table, plus a
 * companion that supplies the schema and a factory. Callers build an instance from a SqlDriver and
 * the four column adapter sets. Both the schema and the factory delegate to extension functions
 * imported from composeApp on the class reference.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import de.lorrevik.cashdesk.composeApp.schema
import de.lorrevik.cashdesk.composeApp.newInstance

/**
 * Since this extends Transacter, calls on several query objects can run inside one transaction.
 */
interface CashDesk : Transacter {
    val cashPointQueries: CashPointQueries

    val inventoryEntryQueries: InventoryEntryQueries

    val journalEntryQueries: JournalEntryQueries

    val numberItemQueries: NumberItemQueries

    val settingQueries: SettingQueries

    companion object {
      /**
       * The value type QueryResult.Value marks the schema's create and migrate operations as
       * synchronous.
       */
      val Schema: SqlSchema<QueryResult.Value<Unit>>
        get() = CashDesk::class.schema

      /**
       * Through invoke, callers can write CashDesk(driver, ...). Settings take no adapter here, so
       * their columns need no type conversion.
       */
      operator fun invoke(
        driver: SqlDriver,
        CashPointAdapter: CashPoint.Adapter,
        InventoryEntryAdapter: InventoryEntry.Adapter,
        JournalEntryAdapter: JournalEntry.Adapter,
        NumberItemAdapter: NumberItem.Adapter,
      ): CashDesk = CashDesk::class.newInstance(
        driver,
        CashPointAdapter,
        InventoryEntryAdapter,
        JournalEntryAdapter,
        NumberItemAdapter,
      )
    }
}
