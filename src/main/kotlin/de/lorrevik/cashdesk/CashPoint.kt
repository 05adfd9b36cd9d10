/*
 * Holds one cash point row as an immutable value, together with the Adapter that converts selected
 * columns between Kotlin types and their stored Long or String form. Booleans and plain strings
 * need no adapter entry. When reading or writing rows, the generated queries take their converters
 * from the Adapter instance passed to the CashDesk factory.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.ColumnAdapter

import de.lorrevik.cashdesk.data.Money

import kotlinx.datetime.LocalDate

/**
 * The export timestamps, loadTimestamp and the column names are nullable. A null value means no
 * value has been stored yet.
 */
data class CashPoint (
  val eventId: kotlin.Int,
  val inventoryOnly: kotlin.Boolean,
  val path: kotlin.String,
  val eventName: kotlin.String,
  val eventDate: LocalDate,
  val country: kotlin.String,
  val itemsPerNumber: kotlin.Int,
  val maxPrice: Money,
  val closed: kotlin.Boolean,
  val securityCode: kotlin.String,
  val cashPointName: kotlin.String,
  val lastJournalExport: kotlinx.datetime.LocalDateTime?,
  val lastInventoryExport: kotlinx.datetime.LocalDateTime?,
  val colorBlock: kotlin.Int,
  val colorSchema: kotlin.Int,
  val col1name: kotlin.String?,
  val col2show: kotlin.Boolean,
  val col2name: kotlin.String?,
  val col3show: kotlin.Boolean,
  val col3name: kotlin.String?,
  val buyerFee: kotlin.Int,
  val buyerRound: kotlin.Int,
  val loadTimestamp: kotlinx.datetime.LocalDateTime?,
) {
  /**
   * Int columns are stored as Long, so each Int adapter must narrow the value when decoding and
   * widen it when encoding. The adapters for the nullable timestamps are typed non-null because
   * SQLDelight passes null through without calling the adapter.
   */
  class Adapter(
    public val eventIdAdapter: ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val eventDateAdapter: ColumnAdapter<LocalDate, kotlin.String>,
    public val itemsPerNumberAdapter: ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val maxPriceAdapter: ColumnAdapter<Money, kotlin.Long>,
    public val lastJournalExportAdapter: ColumnAdapter<kotlinx.datetime.LocalDateTime, kotlin.Long>,
    public val lastInventoryExportAdapter: ColumnAdapter<kotlinx.datetime.LocalDateTime, kotlin.Long>,
    public val colorBlockAdapter: ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val colorSchemaAdapter: ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val buyerFeeAdapter: ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val buyerRoundAdapter: ColumnAdapter<kotlin.Int, kotlin.Long>,
    public val loadTimestampAdapter: ColumnAdapter<kotlinx.datetime.LocalDateTime, kotlin.Long>,
  )
}
