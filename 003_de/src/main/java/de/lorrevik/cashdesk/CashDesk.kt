/*
 * Declares the database entry point as a Transacter that exposes one query object per table. Its
 * companion builds instances and the schema from a driver plus the column adapters.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.Transacter
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema

import de.lorrevik.cashdesk.composeApp.getSchema
import de.lorrevik.cashdesk.composeApp.newInstance

interface CashDesk: Transacter {
  val cashPointQueries: CashPointQueries

  val journalEntryQueries: JournalEntryQueries

  val numberItemQueries: NumberItemQueries

  val settingQueries: SettingQueries

  companion object {
    /**
     * The getter calls getSchema again on each read and has no stored field.
     */
    val Schema: SqlSchema<QueryResult.Value<Unit>>
      get() = CashDesk::class.getSchema()

    /**
     * Lets callers write CashDesk(driver, adapters) like a constructor; the adapters are passed to
     * newInstance in the same order.
     */
    operator fun invoke(
      driver: SqlDriver,
      CashPointAdapter: CashPoint.Adapter,
      JournalEntryAdapter: JournalEntry.Adapter,
      NumberItemAdapter: NumberItem.Adapter,
    ): CashDesk = CashDesk::class.newInstance(
      driver,
      CashPointAdapter,
      JournalEntryAdapter,
      NumberItemAdapter,
    )
  }
}
