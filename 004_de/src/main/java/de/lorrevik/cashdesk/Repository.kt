/*
 * Keeps the cash desk's local state in a SQLDelight database and, for real events, syncs it with
 * the remote service. Settings are stored as named on/off rows, and an event is downloaded or read
 * from a file and then saved as a cash point with its number items. Sales and cancellations go
 * into the journal, and each one can be appended as a CSV line to a backup file. The journal is
 * uploaded to the service or written to a JSON file, either of which records the export time.
 * setSqlDriver must run before any other database call.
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

import co.touchlab.kermit.Logger

import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.data.CashPointWithItemsData
import de.lorrevik.cashdesk.data.DownloadData
import de.lorrevik.cashdesk.data.EventData
import de.lorrevik.cashdesk.data.ItemData
import de.lorrevik.cashdesk.data.JournalEntryData
import de.lorrevik.cashdesk.data.JournalFileHeader
import de.lorrevik.cashdesk.data.JournalSearchData
import de.lorrevik.cashdesk.data.LoginData
import de.lorrevik.cashdesk.data.Message
import de.lorrevik.cashdesk.data.Money
import de.lorrevik.cashdesk.data.SettingsData
import de.lorrevik.cashdesk.data.UploadData
import de.lorrevik.cashdesk.data.UploadResult
import de.lorrevik.cashdesk.db.IntColumnAdapter
import de.lorrevik.cashdesk.db.LocalDateColumnAdapter
import de.lorrevik.cashdesk.db.LocalDateTimeColumnAdapter
import de.lorrevik.cashdesk.db.PriceColumnAdapter

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * Logic for reading and saving data.
 * Online if allowed, else offline.
 */
class Repository {

	// max price depends on event option, copied to cash point when opening
	val DEF_MAX_PRICE = Money("999.50")
	val EXT_MAX_PRICE = Money("9999.50")

	/**
	 * Assigned only by setSqlDriver, so any query made before that call throws
	 * UninitializedPropertyAccessException.
	 */
	private lateinit var database: CashDesk
	fun setSqlDriver(driver: SqlDriver) {
		logger.d { "set sql driver" }
		// One instance of each column adapter is shared by all three table adapters, so a type
		// such as price is encoded the same way in every table.
		val intAdapter = IntColumnAdapter()
		val priceAdapter = PriceColumnAdapter()
		val dateAdapter = LocalDateColumnAdapter()
		val dateTimeAdapter = LocalDateTimeColumnAdapter()

		val cashPointAdapter = CashPoint.Adapter(
			eventIdAdapter = intAdapter,
			eventDateAdapter = dateAdapter,
			colorBlockAdapter = intAdapter,
			maxPriceAdapter = priceAdapter,
			lastJournalExportAdapter = dateTimeAdapter,
			col2showAdapter = intAdapter,
			col3showAdapter = intAdapter
		)
		val numberItemAdapter = NumberItem.Adapter(
			eventIdAdapter = intAdapter,
			basketNumberAdapter = intAdapter,
			articleNumberAdapter = intAdapter,
			itemSizeAdapter = intAdapter,
			itemPriceAdapter = priceAdapter
		)
		val journalEntryAdapter = JournalEntry.Adapter(
			eventIdAdapter = intAdapter,
			numAdapter = intAdapter,
			itemNumAdapter = intAdapter,
			priceAdapter = priceAdapter,
			salesPriceAdapter = priceAdapter,
			bookTimeAdapter = dateTimeAdapter
		)
		// The table adapters are passed in the order the generated CashDesk constructor expects:
		// cash point, then journal entry, then number item.
		database = CashDesk(driver, cashPointAdapter, journalEntryAdapter, numberItemAdapter)
	}

	private val logger = Logger.withTag("Repository")

	suspend fun getSettings(): SettingsData {
		return withContext(Dispatchers.IO) {
			logger.d { "get settings" }
			val settingsDao = database.settingQueries
			val list = settingsDao.getAll().executeAsList()
			// An empty table means settings were never saved, so the defaults are written once and
			// returned without reading them back.
			if (list.isEmpty()) {
				// first access, set defaults
				val settings = SettingsData()
				convert(settings).run {
					settingsDao.transaction {
						forEach { settingsDao.insert(it.name, it.onoff, it.text) }
					}
				}
				settings
			} else {
				convert(list)
			}
		}
	}

	/**
	 * Flattens the data class into one named row per flag, with no text value; these names must
	 * match the ones convert(List) reads back.
	 */
	private fun convert(settings: SettingsData) = mutableListOf<Setting>().apply {
		add(Setting("enable_scan", settings.enableCamera, null))
		add(Setting("scan_beep", settings.scanBeep, null))
		add(Setting("show_code", settings.showCode, null))
		add(Setting("show_color", settings.showColor, null))
		add(Setting("show_currency", settings.showCurrency, null))
		add(Setting("allow_ec", settings.allowEC, null))
		add(Setting("hide_last_customer", settings.hideLastCustomer, null))
		add(Setting("force_keyboard", settings.forceKeyboard, null))
		add(Setting("use_journal_file", settings.useJournalFile, null))
		add(Setting("direct_upload", settings.directUpload, null))
	}

	/**
	 * Starts from the defaults and overlays each stored row by name. A name missing from the table
	 * keeps its default, and an unknown name is ignored, so adding a flag needs an entry in both
	 * converters.
	 */
	private fun convert(settings: List<Setting>): SettingsData {
		var result = SettingsData()
		settings.forEach {
			result =	when(it.name) {
				"enable_scan" -> result.copy(enableCamera =  it.onoff)
				"scan_beep" -> result.copy(scanBeep = it.onoff)
				"show_code" -> result.copy(showCode = it.onoff)
				"show_color" -> result.copy(showColor = it.onoff)
				"show_currency" -> result.copy(showCurrency = it.onoff)
				"allow_ec" -> result.copy(allowEC = it.onoff)
				"hide_last_customer" -> result.copy(hideLastCustomer = it.onoff)
				"force_keyboard" -> result.copy(forceKeyboard = it.onoff)
				"use_journal_file" -> result.copy(useJournalFile = it.onoff)
				"direct_upload" -> result.copy(directUpload = it.onoff)
				else -> {
					result
				}
			}
		}
		return result
	}

	suspend fun saveSettings(settings: SettingsData) {
		withContext(Dispatchers.IO) {
			logger.d { "save settings" }
			val settingsDao = database.settingQueries
			// All ten rows are written in one transaction, so a failure leaves none of them
			// half-saved.
			convert(settings).run {
				settingsDao.transaction {
					forEach { settingsDao.insert(it.name, it.onoff, it.text) }
				}
			}
		}
	}

	/**
	 * Uses the device's current time zone, so "today" follows local wall-clock time.
	 */
	private fun getCurrentLocalDate(): LocalDate {
		return Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
	}

	fun getCurrentLocalDateTime(): LocalDateTime {
		return Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
	}

	suspend fun getCurrent(): CashPointWithItemsData? {
		return withContext(Dispatchers.IO) {
			logger.d { "get current" }
			val cashPointDao = database.cashPointQueries
			val results = cashPointDao.getAllOpenEvents().executeAsList()
			if (results.isEmpty()) {
				null
			} else {
				// Only the first open cash point returned by the query is used.
				val cashPoint = results[0]
				val today = getCurrentLocalDate()
				// A non-training event dated seven or more days before today counts as stale, and
				// null is returned, as if nothing were open. For example, an event on day 3
				// checked on day 10 gives daysUntil = 7, which is not shown again.
				if (!isTraining(cashPoint.path, cashPoint.securityCode) && cashPoint.eventDate.daysUntil(today) >= 7) {
					// event is in the past, must be deprecated
					null
				} else {
					val numberItemDao = database.numberItemQueries
					val items = numberItemDao.findByEventId(cashPoint.eventId).executeAsList()
					logger.d { "current is ${cashPoint.path} ${cashPoint.eventName}" }
					CashPointWithItemsData(cashPoint, items)
				}
			}
		}
	}

	suspend fun hasUnsavedJournal(cashPoint: CashPoint): Boolean {
		return withContext(Dispatchers.IO) {
			val journalDao = database.journalEntryQueries
			// Before any export, every journal row of the event counts; after an export, only rows
			// counted by the export-time query do.
			val count = if (cashPoint.lastJournalExport == null) journalDao.hasEntries(cashPoint.eventId).executeAsOne()
				else journalDao.hasEntriesAfter(cashPoint.eventId, cashPoint.lastJournalExport).executeAsOne()
			count > 0
		}
	}

	suspend fun openCashPoint(login: LoginData): CashPointWithItemsData {
		return withContext(Dispatchers.IO) {
			logger.d { "openCashPoint" }
			// The built-in test login builds sample data locally and never contacts the service.
			val download = if (isTest(login.path, login.securityCode)) {
				buildTestData()
			} else {
				LorreVikApiService.instance.downloadEvent(login.path, login.securityCode)
			}
			// A non-null error from the service is mapped to a localised message and thrown, so
			// saveEvent only runs on a download that has no error and has an event.
			download.error?.also {
				throwDownloadError(it)
			}
			if (download.event == null) {
				throwDownloadError("invalid file")
			}

			saveEvent(download, login.cashPointName, login.securityCode)
		}
	}

	suspend fun loadFile(fileName: FilePosition, cashRegisterName: String): CashPointWithItemsData {
		return withContext(Dispatchers.IO) {
			val download = readData(fileName)
			download.error?.also {
				throwDownloadError(it)
			}
			if (download.event == null) {
				throwDownloadError("invalid file")
			}

			// A file import has no security code, so it is stored as empty; uploadBooking later
			// refuses to send bookings for such a cash point.
			saveEvent(download, cashRegisterName, "")
		}
	}

	/**
	 * Maps the service's error text to a resource by its prefix, and falls back to the generic
	 * REST error. For "Invalid path", the first 12 characters (exactly that prefix) are dropped,
	 * so only the rest of the text is shown. The function always throws.
	 */
	internal fun throwDownloadError(error: String): Nothing {
		var message = Message(Res.string.rest_error, error, true)
		when {
			error.startsWith("Missing parameters") ->
				message = Message(Res.string.error_missing_parameter, error, true)
			error.startsWith("Invalid path") ->
				message = Message(Res.string.error_unknown_path, error.substring(12), true)
			error.startsWith("Event not found") ->
				message = Message(Res.string.error_event_not_found, error, true)
			error.startsWith("No code set in event") ->
				message = Message(Res.string.error_no_code_in_event, error, true)
			error.startsWith("Invalid code") ->
				message = Message(Res.string.error_invalid_security_code, error, true)
			error.startsWith("Outdated version") ->
				message = Message(Res.string.error_outdated_client, error, true)
			error.startsWith("invalid file") ->
				message = Message(Res.string.error_invalid_file_format, error, true)
		}
		throw CashDeskException(
			error,
			message
		)
	}

	internal fun isTraining(identCode: String, securityCode: String): Boolean {
		val path = identCode.lowercase()
		// Because && binds tighter than ||, "training" matches with any code, while "test" matches
		// only when the code differs from one fixed value. The path comparison ignores case.
		return path == "training" || path == "test" && securityCode != "yxcvbnm."
	}

	internal fun isTest(identCode: String, securityCode: String): Boolean {
		val path = identCode.lowercase()
		// As in isTraining, "offline" matches with any code, and "text" needs the code to be
		// "text" too.
		return path == "offline" || path == "text" && securityCode == "text"
	}

	/**
	 * Builds one event dated today in the device's country, with seven items priced at 5 spread
	 * over basket numbers 100 to 102.
	 */
	internal fun buildTestData(): DownloadData {
		logger.d { "build test data" }
		val countryCode = LocaleHelper.getCountryCode()
		val currentLocalDate = getCurrentLocalDate()
		val event = EventData(
			1, "offline", "Offline", currentLocalDate, countryCode, 20, false, 0, 0,
			null, true, null, false, null
		)
		val items = mutableListOf<ItemData>().also {
			it.add(ItemData(1, 100, 1, "Test-Item 1", "M", "C", Money(5)))
			it.add(ItemData(1, 100, 2, "Test-Item 2", "M", "C", Money(5)))
			it.add(ItemData(1, 100, 3, "Test-Item 3", "M", "C", Money(5)))
			it.add(ItemData(1, 101, 1, "Test-Item 1", "M", "C", Money(5)))
			it.add(ItemData(1, 101, 2, "Test-Item 3", "M", "C", Money(5)))
			it.add(ItemData(1, 101, 3, "Test-Item 3", "M", "C", Money(5)))
			it.add(ItemData(1, 102, 1, "Test-Item 1", "M", "C", Money(5)))
		}
		return DownloadData(event, items, null)
	}

	private fun readData(file: FilePosition): DownloadData {
		logger.d { "read data $file" }
		val text = readText(file)
		// Unknown keys are skipped, and absent optional fields are not treated as errors, so the
		// file may carry more or fewer fields than DownloadData declares.
		val json = Json {
			ignoreUnknownKeys = true
			explicitNulls = false
		}
		return json.decodeFromString<DownloadData>(text)
	}

	internal fun saveEvent(download: DownloadData, cashRegisterName: String, securityCode: String): CashPointWithItemsData {
		logger.d { "save event" }
		val event = download.event!!
		val items = download.items!!
		// The extended event option raises the per-item price limit from 999.50 to 9999.50; the
		// limit is stored on the cash point.
		val maxPrice = if (event.extMaxPrice) EXT_MAX_PRICE else DEF_MAX_PRICE
		val cashPoint = CashPoint(
			event.eventId, event.path, event.name, event.date, event.country,
			event.itemsPerNumber, maxPrice, false, securityCode, cashRegisterName, getCurrentLocalDateTime(),
			event.colorBlock ?: 0, event.colorSchema, event.col1name, event.col2show, event.col2name,
			event.col3show, event.col3name
		)
		val cashPointDao = database.cashPointQueries
		val numberItemDao = database.numberItemQueries
		// Saving the cash point, clearing the event's old items and inserting the new ones happen
		// in one transaction, so the item list is replaced as a whole. An item without a price is
		// stored as Money().
		cashPointDao.transaction {
			cashPointDao.save(cashPoint)
			numberItemDao.deleteAllItemsForEvent(event.eventId)
			items.forEach {
				numberItemDao.insert(it.eventId, it.basketNumber, it.articleNumber, it.text, it.size, it.color, it.price ?: Money())
			}
		}
		// The result is read back from the database, so the caller sees the values as stored after
		// the column adapters.
		val cashPointSaved = cashPointDao.findByEventId(event.eventId).executeAsOne()
		val itemsSaved = numberItemDao.findByEventId(event.eventId).executeAsList()
		return CashPointWithItemsData(cashPointSaved, itemsSaved)
	}

	fun convertJournalToData(list: List<JournalEntry>) = mutableListOf<JournalEntryData>().also { data ->
		list.forEach {
			data.add(
				JournalEntryData(
					it.journalId, it.eventId, it.num, it.itemNum,
					it.description, it.price, it.salesPrice, it.posIdent, it.bookTime, it.ec,
					it.cancel, it.cancelId
				)
			)
		}
	}

	/**
	 * Uploads the whole journal of the event, not just the part after the last export. An empty
	 * journal returns an empty result without recording an export.
	 */
	suspend fun uploadJournal(cashPoint: CashPoint): UploadResult {
		return withContext(Dispatchers.IO) {
			logger.d { "uploadJournal" }
			val journalDao = database.journalEntryQueries
			val journal = journalDao.findByEventId(cashPoint.eventId).executeAsList()
			if (journal.isEmpty()) {
				// nothing to do
				UploadResult()
			} else {
				if (!isTraining(cashPoint.path, cashPoint.securityCode) && !isTest(cashPoint.path, cashPoint.securityCode)) {
					val result = LorreVikApiService.instance.uploadJournal(
						UploadData(
							4, cashPoint.path, cashPoint.securityCode,
							cashPoint.eventId, cashPoint.eventDate, convertJournalToData(journal), false
						)
					)
					// A service error is thrown through throwDownloadError before the export time
					// is set, so a failed upload leaves the journal counted as unsaved.
					result.error?.also {
						throwDownloadError(it)
					}	?: run {
						database.cashPointQueries.setLastJournalExport(getCurrentLocalDateTime(), cashPoint.eventId)
					}
					result
				} else {
					// Training and test events are never sent; the export is marked and totals are
					// worked out locally. Cancellations are counted as well: three sales of 5 and
					// one cancel of -5 give count 4 and sum 10.
					database.cashPointQueries.setLastJournalExport(getCurrentLocalDateTime(), cashPoint.eventId)
					var countBooked = 0
					var sumBooked = 0.0
					journal.forEach {
						countBooked++
						sumBooked += it.salesPrice.toDouble()
					}
					UploadResult(countBooked, Money(sumBooked))
				}
			}
		}
	}

	/**
	 * Sends just these entries and reports success as a Boolean instead of throwing. It does not
	 * change the export time, so hasUnsavedJournal still reports them until a full upload or file
	 * export.
	 */
	suspend fun uploadBooking(cashPoint: CashPoint, entries: List<JournalEntry>): Boolean {
		if (entries.isEmpty()) {
			return true
		}
		if (cashPoint.securityCode.isEmpty()) {
			return false // no security code, cannot upload
		}
		return withContext(Dispatchers.IO) {
			logger.d { "uploadBooking" }
			if (isTraining(cashPoint.path, cashPoint.securityCode) || isTest(cashPoint.path, cashPoint.securityCode)) {
				// for tests just show success
				true
			} else {
				// Any failure, including network exceptions, is logged and turned into false, so
				// booking in the UI goes on offline.
				try {
					val result = LorreVikApiService.instance.uploadJournal(
						UploadData(
							4, cashPoint.path, cashPoint.securityCode, cashPoint.eventId,
							cashPoint.eventDate, convertJournalToData(entries), false
						)
					)
					result.error == null
				} catch (t: Throwable) {
					logger.w { "upload booking: ${t.message}" }
					false
				}
			}
		}
	}

	suspend fun closeCashPoint(cashPoint: CashPoint) {
		withContext(Dispatchers.IO) {
			logger.d { "closeCashPoint" }
			database.cashPointQueries.setClosed(cashPoint.eventId)
		}
	}

	suspend fun bookCart(cashPoint: CashPoint, cartEntries: List<CartEntryData>, ec: Boolean, backup: FilePosition?): List<JournalEntry>
	{
		return withContext(Dispatchers.IO) {
			logger.d { "bookCart ${cartEntries.size}" }
			// The database write comes first; the backup file gets the entries only after they
			// have their row ids.
			val journalEntries = saveJournal(cashPoint.cashPointName, cartEntries, ec)
			backup(backup, journalEntries)
			journalEntries
		}
	}

	private fun saveJournal(cashPointName: String, entries: List<CartEntryData>, ec: Boolean): List<JournalEntry> {
		val journalDao = database.journalEntryQueries
		// Every entry of one cart gets the same booking time.
		val time = getCurrentLocalDateTime()
		val journal = mutableListOf<JournalEntry>()
		journalDao.transaction {
			entries.forEach {
				journalDao.insert(it.eventId, it.basketNumber, it.articleNumber,
					it.text, it.price, it.salesPrice, cashPointName, time, ec, false
				)
				// Read inside the transaction right after each insert, so the id belongs to the
				// row just inserted.
				val id = journalDao.lastInsertRowId().executeAsOne()
				journal.add(
					JournalEntry(
						id, it.eventId, it.basketNumber, it.articleNumber, it.text,
						it.price, it.salesPrice, cashPointName, time, ec, false, null
					)
				)
			}
		}
		return journal
	}

	/**
	 * Appends one CSV line per entry in the form
	 * time,"pos",event,basket,article,price,ec|cash,cancel|sell,"description". Double quotes
	 * become single quotes, and newlines in the description become spaces, so every entry stays on
	 * one line.
	 */
	fun backup(backup: FilePosition?, entries: List<JournalEntry>) {
		if (backup == null)
			return
		try {
			val f = LocaleHelper.getDateTimeIsoFormat()
			var text = ""
			entries.forEach {
				text += f.format(it.bookTime) + ",\"" +
						it.posIdent.replace("\"", "'") + "\"," +
						it.eventId + "," +
						it.num + "," +
						it.itemNum + "," +
						it.salesPrice + "," +
						(if (it.ec) "ec" else "cash") + "," +
						(if (it.cancel) "cancel" else "sell") + ",\"" +
						it.description.replace("\"", "'").replace("\n", " ") + "\"" +
						'\n'
			}
			append(backup, text)
		} catch (exc: Exception) {
			logger.d { "backup ${exc.message}" }
		}
	}

	suspend fun getRevenueData(cashPoint: CashPoint): RevenueData {
		return withContext(Dispatchers.IO) {
			logger.d { "getRevenueData" }
			val cashPointDao = database.cashPointQueries
			cashPointDao.revenueData(cashPoint.eventId).executeAsOne()
		}
	}

	/**
	 * Empty or non-numeric text gives null, so a search field that is not a number is passed on as
	 * null.
	 */
	private fun getInt(text: String): Int? {
		return try {
			text.toInt()
		} catch (nfe: NumberFormatException) {
			null
		}
	}

	suspend fun readJournalData(cashPoint: CashPoint, journalSearch: JournalSearchData): List<JournalEntry> {
		return withContext(Dispatchers.IO) {
			logger.d { "readJournalData" }
			val journalDao = database.journalEntryQueries
			val basketNr = getInt(journalSearch.basketNumber)
			val articleNr = getInt(journalSearch.articleNumber)
			// A non-empty text is wrapped in percent signs; an empty or null text is passed as
			// null.
			val desc = if (journalSearch.text.isNullOrEmpty()) null else "%${journalSearch.text}%"
			journalDao.search(cashPoint.eventId, desc, basketNr, articleNr).executeAsList()
		}
	}

	suspend fun stornoJournalEntry(journalEntry: JournalEntry, backup: FilePosition?): List<JournalEntry> {
		return withContext(Dispatchers.IO) {
			logger.d { "stornoJournalEntry" }
			val journalDao = database.journalEntryQueries
			// check the last entry for this event, basket and article number
			val lastEntry = journalDao.findLast(journalEntry.eventId, journalEntry.num, journalEntry.itemNum).executeAsOneOrNull()
			if (lastEntry != null && lastEntry.cancel) {
				throw CashDeskException("already cancelled ${lastEntry.journalId}",
					Message(Res.string.error_already_cancelled, lastEntry.num, lastEntry.itemNum, style = true))
			}
			val base = journalDao.findByJournalId(journalEntry.journalId).executeAsOneOrNull()
			if (base != null) {
				val ts = getCurrentLocalDateTime()
				// The reversing row and the link from the original row to it are written in one
				// transaction, so there is never a cancel without its link.
				journalDao.transaction {
					journalDao.insert(base.eventId, base.num, base.itemNum,
						base.description, base.price, base.salesPrice.negate(), base.posIdent,
						ts, base.ec, true
					)
					val id = journalDao.lastInsertRowId().executeAsOne()
					journalDao.setCancelId(id, base.journalId)
				}
				// The returned entry keeps the original journalId, with a negated price, the new
				// time and the cancel flag; the new row's id is not part of it.
				val list = listOf(base.copy(salesPrice = base.salesPrice.negate(), bookTime = ts, cancel = true))
				backup(backup, list)
				list
			} else listOf()
		}
	}

	suspend fun findAlreadySold(entry: CartEntryData): LocalDateTime? {
		return withContext(Dispatchers.IO) {
			logger.d { "findAlreadySold" }
			val journalDao = database.journalEntryQueries
			val lastEntry = journalDao.findLast(entry.eventId, entry.basketNumber, entry.articleNumber).executeAsOneOrNull()
			// An article counts as sold only while its newest entry is a sale. After sell then
			// cancel the result is null, and after sell, cancel, sell it is the time of the last
			// sale.
			if (lastEntry == null || lastEntry.cancel) {
				null
			} else {
				lastEntry.bookTime
			}
		}
	}

	suspend fun saveJournalFile(file: FilePosition, cashPoint: CashPoint) {
		withContext(Dispatchers.IO) {
			logger.d { "saveJournalFile ${file.path}" }
			val journalDao = database.journalEntryQueries
			val journal = journalDao.findByEventId(cashPoint.eventId).executeAsList()
			// Nothing is written and no export is recorded when the event has no journal entries.
			if (journal.isNotEmpty()) {
				val upload = JournalFileHeader(
					4, cashPoint.path, cashPoint.eventId, cashPoint.eventDate,
					convertJournalToData(journal)
				)
				val json = Json {
					ignoreUnknownKeys = true
					explicitNulls = false
				}
				val text = json.encodeToString(upload)
				write(file, text)
				// The export time is set only after write returns, so if writing the file throws,
				// the journal still counts as unsaved.
				database.cashPointQueries.setLastJournalExport(getCurrentLocalDateTime(), cashPoint.eventId)
			}
		}
	}
}
