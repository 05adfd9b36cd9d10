/*
 * Exposes the generated schema and a driver-backed CashDesk through extensions on CashDesk::class,
 * so callers never name CashDeskImpl.
 */
@file:JvmName("CashDeskImplKt")

package de.lorrevik.cashdesk.composeApp

import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlSchema
import de.lorrevik.cashdesk.CashDesk
import de.lorrevik.cashdesk.CashPoint
import de.lorrevik.cashdesk.InventoryEntry
import de.lorrevik.cashdesk.JournalEntry
import de.lorrevik.cashdesk.NumberItem
import kotlin.reflect.KClass

/**
 * Returns CashDeskImpl.Schema; its QueryResult.Value type means schema operations complete
 * synchronously.
 */
public val KClass<CashDesk>.schema: SqlSchema<QueryResult.Value<Unit>>
  get() = CashDeskImpl.Schema

/**
 * Hands the driver and each column adapter to CashDeskImpl's constructor unchanged, in the same
 * order.
 */
public fun KClass<CashDesk>.newInstance(
  driver: SqlDriver,
  CashPointAdapter: CashPoint.Adapter,
  InventoryEntryAdapter: InventoryEntry.Adapter,
  JournalEntryAdapter: JournalEntry.Adapter,
  NumberItemAdapter: NumberItem.Adapter,
): CashDesk = CashDeskImpl(driver, CashPointAdapter, InventoryEntryAdapter, JournalEntryAdapter,
    NumberItemAdapter)
