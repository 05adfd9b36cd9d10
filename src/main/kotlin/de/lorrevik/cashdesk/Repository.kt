/*
 * Keeps the cash desk's local state in a SQLDelight database and links it to uploads, file exports
 * and a CSV-style backup. setSqlDriver must run first, because every other method reads the
 * lateinit database. A cash point's event and its items are stored by saveEvent, from a server
 * download or a JSON file. Sales go in through bookCart and cancellations through the storno
 * methods; uploadJournal, uploadBooking and saveJournalFile then report them. Inventory entries
 * follow the same insert, cancel and upload pattern. Training and test cash points skip the remote
 * service, and both journal and inventory keep a last-export timestamp that the hasUnsaved checks
 * compare against.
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
import de.lorrevik.cashdesk.data.InventoryEntryData
import de.lorrevik.cashdesk.data.InventorySearchData
import de.lorrevik.cashdesk.data.ItemData
import de.lorrevik.cashdesk.data.JournalEntryData
import de.lorrevik.cashdesk.data.JournalFileHeader
import de.lorrevik.cashdesk.data.JournalSearchData
import de.lorrevik.cashdesk.data.LoginData
import de.lorrevik.cashdesk.data.Message
import de.lorrevik.cashdesk.data.Money
import de.lorrevik.cashdesk.data.SettingsData
import de.lorrevik.cashdesk.data.UploadData
import de.lorrevik.cashdesk.data.UploadInventoryData
import de.lorrevik.cashdesk.data.UploadInventoryResult
import de.lorrevik.cashdesk.data.UploadResult
import de.lorrevik.cashdesk.db.IntColumnAdapter
import de.lorrevik.cashdesk.db.LocalDateColumnAdapter
import de.lorrevik.cashdesk.db.LocalDateTimeColumnAdapter
import de.lorrevik.cashdesk.db.PriceColumnAdapter

import kotlin.time.Clock

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalDateTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.daysUntil
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class Repository {
    /**
     * Unset until setSqlDriver runs; any query before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var database: CashDesk

    /**
     * Upper price limit copied into a cash point by saveEvent; the extended limit is used only
     * when the event's extMaxPrice flag is set.
     */
    val DEF_MAX_PRICE :Money = Money("999.50")
    val EXT_MAX_PRICE :Money = Money("9999.50")

    internal val logger = Logger.withTag("Repository")

    /**
     * Builds the database over the given driver and must be called before any other data method.
     * Each Adapter takes its column adapters by position, so the order of arguments must match the
     * generated constructor's parameter order. One instance of each adapter type is shared by all
     * tables.
     */
    fun setSqlDriver(driver: SqlDriver) {
        logger.d{"set sql driver"}

        val intAdapter = IntColumnAdapter()
        val priceAdapter = PriceColumnAdapter()
        val dateAdapter = LocalDateColumnAdapter()
        val dateTimeAdapter = LocalDateTimeColumnAdapter()

        val cashPointAdapter = CashPoint.Adapter(
            intAdapter,
            dateAdapter,
            intAdapter,
            priceAdapter,
            dateTimeAdapter,
            dateTimeAdapter,
            intAdapter,
            intAdapter,
            intAdapter,
            intAdapter,
            dateTimeAdapter
        )

        val numberItemAdapter = NumberItem.Adapter(
            intAdapter,
            intAdapter,
            intAdapter,
            intAdapter,
            priceAdapter,
            priceAdapter,
            dateTimeAdapter
        )

        val inventoryEntryAdapter = InventoryEntry.Adapter(
            intAdapter,
            intAdapter,
            intAdapter,
            dateTimeAdapter
        )

        val journalEntryAdapter = JournalEntry.Adapter(
            intAdapter,
            intAdapter,
            intAdapter,
            priceAdapter,
            priceAdapter,
            priceAdapter,
            dateTimeAdapter
        )

        database = CashDesk(
            driver = driver,
            CashPointAdapter = cashPointAdapter,
            InventoryEntryAdapter = inventoryEntryAdapter,
            JournalEntryAdapter = journalEntryAdapter,
            NumberItemAdapter = numberItemAdapter
        )
    }

    /**
     * Returns the stored settings, or, on an empty table, writes the defaults of a fresh
     * SettingsData in one transaction and returns those defaults.
     */
    suspend fun getSettings(): SettingsData = withContext(Dispatchers.IO) {
        logger.d{"get settings"}
        val settingsDao = database.settingQueries
        var result = settingsDao.getAll().executeAsList()
        if (result.isEmpty()) {
            val data = SettingsData()
            settingsDao.transaction {
                convert(data).forEach {
                    settingsDao.insert(name = it.name, onoff = it.onoff, text = it.text)
                }
            }
            data
        } else {
            convert(result)
        }
    }

    /**
     * Flattens the settings into eleven named rows, one per boolean flag, each with a null text;
     * the names must match those read back by the other convert.
     */
    private fun convert(settings: SettingsData): List<Setting> {
        val result = ArrayList<Setting>()
        result.add(Setting(name="enable_scan", onoff=settings.enableCamera, text=null))
        result.add(Setting(name="scan_beep", onoff=settings.scanBeep, text=null))
        result.add(Setting(name="show_code", onoff=settings.showCode, text=null))
        result.add(Setting(name="show_color", onoff=settings.showColor, text=null))
        result.add(Setting(name="show_currency", onoff=settings.showCurrency, text=null))
        result.add(Setting(name="allow_ec", onoff=settings.allowEC, text=null))
        result.add(Setting(name="hide_last_customer", onoff=settings.hideLastCustomer, text=null))
        result.add(Setting(name="force_keyboard", onoff=settings.forceKeyboard, text=null))
        result.add(Setting(name="use_inventory", onoff=settings.useInventory, text=null))
        result.add(Setting(name="use_journal_file", onoff=settings.useJournalFile, text=null))
        result.add(Setting(name="direct_upload", onoff=settings.directUpload, text=null))
        return result
    }

    /**
     * Starts from default settings and overrides only the flags whose row name it recognises.
     * Unknown names are ignored, and a flag with no stored row keeps its default value.
     */
    private fun convert(settings: List<Setting>): SettingsData {
        var data = SettingsData()
        for (setting in settings) {
            when (setting.name) {
                "enable_scan" -> data = data.copy(enableCamera=setting.onoff)
                "scan_beep" -> data = data.copy(scanBeep=setting.onoff)
                "show_code" -> data = data.copy(showCode=setting.onoff)
                "show_color" -> data = data.copy(showColor=setting.onoff)
                "show_currency" -> data = data.copy(showCurrency=setting.onoff)
                "allow_ec" -> data = data.copy(allowEC=setting.onoff)
                "hide_last_customer" -> data = data.copy(hideLastCustomer=setting.onoff)
                "force_keyboard" -> data = data.copy(forceKeyboard=setting.onoff)
                "use_inventory" -> data = data.copy(useInventory=setting.onoff)
                "use_journal_file" -> data = data.copy(useJournalFile=setting.onoff)
                "direct_upload" -> data = data.copy(directUpload=setting.onoff)
            }
        }
        return data
    }

    /**
     * Writes all eleven setting rows through insert in a single transaction, so either all of them
     * are written or none.
     */
    suspend fun saveSettings(settings: SettingsData) = withContext(Dispatchers.IO) {
        logger.d{"save settings"}
        val settingsDao = database.settingQueries
        settingsDao.transaction {
            convert(settings).forEach {
                settingsDao.insert(name = it.name, onoff = it.onoff, text = it.text)
            }
        }
    }

    /**
     * Uses the device's default time zone, so the date changes at local midnight, not at UTC
     * midnight.
     */
    private fun getCurrentLocalDate(): LocalDate {
        return Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault()).date
    }

    fun getCurrentLocalDateTime(): LocalDateTime {
        return Clock.System.now().toLocalDateTime(TimeZone.currentSystemDefault())
    }

    /**
     * Returns the first open cash point together with its items, or null when none is open or the
     * open one has gone stale.
     */
    suspend fun getCurrent(): CashPointWithItemsData? = withContext(Dispatchers.IO) {
        logger.d{"get current"}
        val cashPointDao = database.cashPointQueries
        val results = cashPointDao.getAllOpenEvents().executeAsList()
        if (results.isEmpty()) null else {
            val result = results[0]

            val today = getCurrentLocalDate()
            // Training cash points never go stale. For others, daysUntil counts from the event
            // date to today: with an event on the 1st, today the 7th gives 6 and is kept, while
            // today the 8th gives 7 and yields null. Future event dates give negative values and
            // are kept.
            if (isTraining(result.path, result.securityCode) || result.eventDate.daysUntil(today) < 7) {
                val numberItemDao = database.numberItemQueries
                val items = numberItemDao.findByEventId(result.eventId).executeAsList()
                logger.d {"current is ${result.path} ${result.eventName}"}
                CashPointWithItemsData(result, items)
            } else {
                null
            }
        }
    }

    /**
     * Counts the journal rows for the event, all of them before any export and only those after
     * lastJournalExport once one has happened, and reports whether the count is positive.
     */
    suspend fun hasUnsavedJournal(cashPoint: CashPoint): Boolean {
        val result = withContext(Dispatchers.IO) {
            val journalDao = database.journalEntryQueries
            if (cashPoint.lastJournalExport == null) {
                journalDao.hasEntries(cashPoint.eventId).executeAsOne()
            } else {
                journalDao.hasEntriesAfter(cashPoint.eventId, cashPoint.lastJournalExport).executeAsOne()
            }
        }
        return result > 0
    }

    /**
     * Runs the download of a new cash point on the IO dispatcher and passes this repository along
     * so the download can store its result.
     */
    suspend fun openCashPoint(login: LoginData): CashPointWithItemsData = withContext(Dispatchers.IO) {
        downloadCashPoint(login, this@Repository)
    }

    suspend fun reloadCashPoint(cashPoint: CashPoint): CashPointWithItemsData = withContext(Dispatchers.IO) {
        redownloadCashPoint(cashPoint, this@Repository)
    }

    /**
     * Loads an event from a JSON file and stores it with an empty security code, so uploadBooking
     * later returns false for such a cash point. An error field in the file, or a missing event,
     * ends in a CashDeskException.
     */
    suspend fun loadFile(fileName: FilePosition, cashRegisterName: String): CashPointWithItemsData = withContext(Dispatchers.IO) {
        val download = readData(fileName)
        if (download.error != null) {
            throwDownloadError(download.error)
        }
        if (download.event == null) {
            throwDownloadError("invalid file")
        }
        saveEvent(download, cashRegisterName, "")
    }

    /**
     * Always throws. The message prefix picks a localized message resource, and unmatched prefixes
     * fall back to the generic rest error. For "Invalid path", the first 12 characters are cut
     * off, which is exactly that prefix: "Invalid path /x" leaves " /x" as the message text.
     */
    internal fun throwDownloadError(error: String) {
        var code = Res.string.rest_error
        var text = error
        if (error.startsWith("Missing parameters")) {
            code = Res.string.error_missing_parameter
        } else if (error.startsWith("Invalid path")) {
            code = Res.string.error_unknown_path
            text = text.substring(12)
        } else if (error.startsWith("Event not found")) {
            code = Res.string.error_event_not_found
        } else if (error.startsWith("No code set in event")) {
            code = Res.string.error_no_code_in_event
        } else if (error.startsWith("Invalid code")) {
            code = Res.string.error_invalid_security_code
        } else if (error.startsWith("Outdated version")) {
            code = Res.string.error_outdated_client
        } else if (error.startsWith("invalid file")) {
            code = Res.string.error_invalid_file_format
        }
        throw CashDeskException(error, Message(code, text, true))
    }

    /**
     * Case-insensitive: "training" is always a training cash point, and "test" is one unless it
     * carries one particular security code.
     */
    internal fun isTraining(identCode: String, securityCode: String?): Boolean {
        val code = identCode.lowercase()
        return (code == "training" || (code == "test" && securityCode != "<test-security-code>"))
    }

    /**
     * The case-insensitive "offline" ident counts as a test cash point, and so does "text" when
     * its security code is also "text"; such cash points never reach the remote service.
     */
    internal fun isTest(identCode: String, securityCode: String?): Boolean {
        val code = identCode.lowercase()
        return (code == "offline" || (code == "text" && securityCode == "text"))
    }

    /**
     * Builds an offline event dated today with seven items spread over baskets 100 to 102, each
     * priced 5. The event allows 20 items per number and uses the default maximum price.
     */
    internal fun buildTestData(): DownloadData {
        logger.d{"build test data"}
        val ident = "offline"
        val name = "Offline"
        val today = getCurrentLocalDate()
        val country = LocaleHelper.countryCode
        val itemsPerNumber = 20
        val extMaxPrice = false
        val event = EventData(false, 1, ident, name, today, country,
            itemsPerNumber, extMaxPrice, 0, 0, null, true, null, false, null, 0, 0, null)
        val items = ArrayList<ItemData>()
        items.add(ItemData(1, 100,1, "Test-Item 1", "M", "C", Money(5),null, null, null))
        items.add(ItemData(1, 100,2, "Test-Item 2", "M", "C", Money(5),null, null, null))
        items.add(ItemData(1, 100,3, "Test-Item 3", "M", "C", Money(5),null, null, null))
        items.add(ItemData(1, 101,1, "Test-Item 1", "M", "C", Money(5),null, null, null))
        items.add(ItemData(1, 101,2, "Test-Item 3", "M", "C", Money(5),null, null, null))
        items.add(ItemData(1, 101,3, "Test-Item 3", "M", "C", Money(5),null, null, null))
        items.add(ItemData(1, 102,1, "Test-Item 1", "M", "C", Money(5),null, null, null))
        return DownloadData(event, items, null)
    }

    /**
     * Decodes a DownloadData from the file; unknown keys are ignored, and missing nullable fields
     * are accepted.
     */
    private fun readData(file: FilePosition): DownloadData {
        logger.d{"read data $file"}
        val text = file.readText()
        val json = Json {
            ignoreUnknownKeys = true
            explicitNulls = false
        }
        return json.decodeFromString<DownloadData>(text)
    }

    /**
     * Requires both event and items and throws a NullPointerException if either is null. The cash
     * point row is saved from the event, and its items are then replaced.
     */
    internal fun saveEvent(download: DownloadData, cashRegisterName: String, securityCode: String): CashPointWithItemsData {
        logger.d{"save event"}
        val event = download.event!!
        val items = download.items!!
        // The price limit is fixed at save time, so a later change of extMaxPrice takes effect
        // only when the event is saved again.
        val max_price = if (event.extMaxPrice) EXT_MAX_PRICE else DEF_MAX_PRICE
        val cashPoint = CashPoint(
            event.eventId,
            event.inventoryOnly,
            event.path,
            event.name,
            event.date,
            event.country,
            event.itemsPerNumber,
            max_price,
            false,
            securityCode,
            cashRegisterName,
            getCurrentLocalDateTime(),
            getCurrentLocalDateTime(),
            event.colorBlock?:0,
            event.colorSchema,
            event.col1name,
            event.col2show,
            event.col2name,
            event.col3show,
            event.col3name,
            event.buyerFee,
            event.buyerRound,
            getCurrentLocalDateTime()
        )

        val cashPointDao = database.cashPointQueries
        val numberItemDao = database.numberItemQueries

        // Deleting and reinserting the items in the same transaction as the cash point save means
        // a failure rolls everything back. A null item price is stored as an empty Money value.
        cashPointDao.transaction {
            cashPointDao.save(cashPoint)
            numberItemDao.deleteAllItemsForEvent(event.eventId)
            for (item in items) {
                numberItemDao.insert(
                    item.eventId,
                    item.basketNumber,
                    item.articleNumber,
                    item.text,
                    item.size,
                    item.color,
                    item.price ?: Money(),
                    item.soldPrice,
                    item.soldTime,
                    item.soldIdent
                )
            }
        }
        // Reads the rows back after the commit, so the caller gets the values as the database and
        // adapters stored them.
        val cashPointSaved = cashPointDao.findByEventId(event.eventId).executeAsOne()
        val itemsSaved = numberItemDao.findByEventId(event.eventId).executeAsList()
        return CashPointWithItemsData(cashPointSaved, itemsSaved)
    }

    /**
     * Like saveEvent, but leaves the stored cash point row, including its security code and export
     * timestamps, untouched and replaces only the items.
     */
    internal fun saveReloadEvent(download: DownloadData): CashPointWithItemsData {
        logger.d{"save reload event"}
        val event = download.event!!
        val items = download.items!!

        val cashPointDao = database.cashPointQueries
        val numberItemDao = database.numberItemQueries

        cashPointDao.transaction {
            numberItemDao.deleteAllItemsForEvent(event.eventId)
            for (item in items) {
                numberItemDao.insert(
                    item.eventId,
                    item.basketNumber,
                    item.articleNumber,
                    item.text,
                    item.size,
                    item.color,
                    item.price ?: Money(),
                    item.soldPrice,
                    item.soldTime,
                    item.soldIdent
                )
            }
        }
        val cashPointSaved = cashPointDao.findByEventId(event.eventId).executeAsOne()
        val itemsSaved = numberItemDao.findByEventId(event.eventId).executeAsList()
        return CashPointWithItemsData(cashPointSaved, itemsSaved)
    }

    /**
     * Maps stored journal rows field by field into the serializable form used for uploads and
     * journal files.
     */
    fun convertJournalToData(list: List<JournalEntry>): List<JournalEntryData> {
        val result = ArrayList<JournalEntryData>()
        for (x in list) {
            result.add(
                JournalEntryData(x.journalId, x.eventId, x.num, x.itemNum, x.description, x.price, x.salesPrice, x.buyerFee, x.posIdent, x.bookTime, x.ec, x.cancel, x.cancelId)
            )
        }
        return result
    }

    /**
     * Maps stored inventory rows into the serializable form sent by uploadInventory.
     */
    fun convertInventoryToData(list: List<InventoryEntry>): List<InventoryEntryData> {
        val result = ArrayList<InventoryEntryData>()
        for (x in list) {
            result.add(
                InventoryEntryData(x.inventoryId, x.eventId, x.outgoing, x.num, x.itemNum, x.posIdent, x.checkTime, x.cancel)
            )
        }
        return result
    }

    /**
     * Uploads the whole journal of the event, not only the entries after the last export. An empty
     * journal returns a default result without touching the export timestamp.
     */
    suspend fun uploadJournal(cashPoint: CashPoint): UploadResult = withContext(Dispatchers.IO) {
        logger.d{"uploadJournal"}
        val journalDao = database.journalEntryQueries
        val journal = journalDao.findByEventId(cashPoint.eventId).executeAsList()
        if (journal.isEmpty()) {
            UploadResult()
        } else if (isTraining(cashPoint.path, cashPoint.securityCode) || isTest(cashPoint.path, cashPoint.securityCode)) {
            // Training and test cash points are only marked as exported locally. The booked sum
            // adds the salesPrice values as Doubles, cancellations included, because those carry
            // negated prices.
            database.cashPointQueries.setLastJournalExport(getCurrentLocalDateTime(), cashPoint.eventId)
            var count = 0
            var sum = 0.0
            journal.forEach {
                count++
                sum += it.salesPrice.toDouble()
            }
            UploadResult(countBooked = count, sumBooked = Money(sum))
        } else {
            val apiService = LorreVikApiService.getInstance()
            val upload = UploadData(4, cashPoint.path, cashPoint.securityCode, cashPoint.eventId, cashPoint.eventDate, convertJournalToData(journal), false)
            val result = apiService.uploadJournal(upload)
            // A service error throws, and the export timestamp is set only on success, so a failed
            // upload is still reported by hasUnsavedJournal.
            if (result.error != null) {
                throwDownloadError(result.error)
            } else {
                database.cashPointQueries.setLastJournalExport(getCurrentLocalDateTime(), cashPoint.eventId)
            }
            result
        }
    }

    /**
     * Sends just-booked entries right away. An empty list counts as success, and a missing
     * security code, as with file-loaded events, counts as failure. Training and test cash points
     * report success without sending anything. This path never sets lastJournalExport, so the
     * entries stay unsaved until uploadJournal or saveJournalFile runs.
     */
    suspend fun uploadBooking(cashPoint: CashPoint, entries: List<JournalEntry>): Boolean {
        if (entries.isEmpty()) {
            return true
        } else if (cashPoint.securityCode.isEmpty()) {
            return false
        } else {
            return withContext(Dispatchers.IO) {
                logger.d{"uploadBooking"}
                if (isTraining(cashPoint.path, cashPoint.securityCode) || isTest(cashPoint.path, cashPoint.securityCode)) {
                    // do nothing
                    true
                } else {
                    // Any exception, including a network failure, is logged and turned into false
                    // instead of being passed to the caller.
                    try {
                        val apiService = LorreVikApiService.getInstance()
                        val upload = UploadData(4, cashPoint.path, cashPoint.securityCode, cashPoint.eventId, cashPoint.eventDate, convertJournalToData(entries), false)
                        val result = apiService.uploadJournal(upload)
                        result.error == null
                    } catch (exc: Throwable) {
                        logger.w("upload booking: ${exc.message}")
                        false
                    }
                }
            }
        }
    }

    /**
     * Marks the event closed, so getCurrent no longer finds it among the open events.
     */
    suspend fun closeCashPoint(cashPoint: CashPoint) {
        withContext(Dispatchers.IO) {
            logger.d{"closeCashPoint"}
            database.cashPointQueries.setClosed(cashPoint.eventId)
        }
    }

    /**
     * Writes the cart to the journal first and only then appends the backup, so the backup lines
     * carry the generated journal ids.
     */
    suspend fun bookCart(cashPoint: CashPoint, cartEntries: List<CartEntryData>, ec: Boolean, backup: FilePosition?): List<JournalEntry> = withContext(Dispatchers.IO) {
        logger.d {"bookCart ${cartEntries.size}"}
        val journal = saveJournal(cashPoint.cashPointName, cartEntries, ec)
        backup(backup, journal)
        journal
    }

    /**
     * All entries of one cart share a single timestamp and the ec flag and are stored uncancelled.
     * lastInsertRowId is read inside the same transaction, right after each insert, so it returns
     * the id of that insert.
     */
    private fun saveJournal(cashPointName: String, entries: List<CartEntryData>, ec: Boolean): List<JournalEntry> {
        val journalDao = database.journalEntryQueries
        val today = getCurrentLocalDateTime()

        val result = ArrayList<JournalEntry>()
        journalDao.transaction {
            for (entry in entries) {
                journalDao.insert(entry.eventId, entry.basketNumber, entry.articleNumber, entry.text, entry.price, entry.salesPrice, entry.buyerFee, cashPointName, today, ec, false)
                val id = journalDao.lastInsertRowId().executeAsOne()
                val journal = JournalEntry(id, entry.eventId, entry.basketNumber, entry.articleNumber, entry.text, entry.price, entry.salesPrice, entry.buyerFee, cashPointName, today, ec, false, null)
                result.add(journal)
            }
        }
        return result
    }

    /**
     * Appends one comma-separated line per entry: time, quoted cash point name, event, basket,
     * article, sales price, "ec" or "cash", "cancel" or "sell", and the quoted description. A null
     * target does nothing, and any exception is only logged, so a failed backup never stops a
     * booking.
     */
    fun backup(backup: FilePosition?, entries: List<JournalEntry>) {
        if (backup == null) return;
        try {
            val f = LocaleHelper.dateTimeIsoFormat
            var list =""
            for (x in entries) {
                // Double quotes in the quoted fields become single quotes, and newlines in the
                // description become spaces, so every entry stays on one line with balanced
                // quotes.
                list += "${f.format(x.bookTime)}," +
                        "\"${x.posIdent.replace("\"", "'")}\"," +
                        "${x.eventId}," +
                        "${x.num}," +
                        "${x.itemNum}," +
                        "${x.salesPrice}," +
                        "${if (x.ec) "ec" else "cash"}," +
                        "${if (x.cancel) "cancel" else "sell"}," +
                        "\"${x.description.replace("\"", "'").replace("\n", " ")}\"\n"
            }
            backup.append(list)
        } catch (exc: Exception) {
            logger.d{"backup ${exc.message}"}
        }
    }

    /**
     * Returns the single row of revenue figures that the revenueData query produces for the event.
     */
    suspend fun getRevenueData(cashPoint: CashPoint): RevenueData = withContext(Dispatchers.IO) {
        logger.d{"getRevenueData"}
        val cashPointDao = database.cashPointQueries
        cashPointDao.revenueData(cashPoint.eventId).executeAsOne()
    }

    /**
     * Gives null for empty or non-numeric input, so a blank search field passes a null filter on
     * to the query.
     */
    private fun getInt(text: String): Int? {
        return try {
            text.toInt()
        } catch (nfe: NumberFormatException) {
            null
        }
    }

    /**
     * Searches the event's journal. A non-empty text is wrapped in % wildcards, so "shirt" becomes
     * "%shirt%" and matches any description containing it.
     */
    suspend fun readJournalData(cashPoint: CashPoint, journalSearch: JournalSearchData): List<JournalEntry> = withContext(Dispatchers.IO) {
        logger.d{"readJournalData"}
        val journalDao = database.journalEntryQueries
        val basketNr: Int? = getInt(journalSearch.basketNumber)
        val articleNr: Int? = getInt(journalSearch.articleNumber)
        val description: String? = if (journalSearch.text.isEmpty()) null else "%${journalSearch.text}%"
        journalDao.search(cashPoint.eventId, description, basketNr, articleNr).executeAsList()
    }

    /**
     * Cancels a journal entry by adding a counter-entry. It throws when the latest entry for the
     * same event, basket and article is already a cancellation, and returns an empty list when the
     * given journal id is unknown.
     */
    suspend fun stornoJournalEntry(journalEntry: JournalEntry, backup: FilePosition?): List<JournalEntry> = withContext(Dispatchers.IO) {
        logger.d{"stornoJournalEntry"}
        val journalDao = database.journalEntryQueries
        val last = journalDao.findLast(journalEntry.eventId, journalEntry.num, journalEntry.itemNum).executeAsOneOrNull()
        if (last != null && last.cancel) {
            throw CashDeskException("already cancelled ${last.journalId}", Message(Res.string.error_already_cancelled, arrayOf(last.num, last.itemNum), true))
        }
        val base = journalDao.findByJournalId(journalEntry.journalId).executeAsOneOrNull()
        if (base == null) {
            emptyList<JournalEntry>()
        } else {
            val date = getCurrentLocalDateTime()
            journalDao.transaction {
                // The counter-entry keeps the list price, negates the sales price and buyer fee,
                // and is booked now with the cancel flag set. setCancelId then links it to the
                // original row.
                journalDao.insert(base.eventId, base.num, base.itemNum, base.description, base.price, base.salesPrice.negate(), base.buyerFee.negate(), base.posIdent, date, base.ec, true)
                val index = journalDao.lastInsertRowId().executeAsOne()
                journalDao.setCancelId(index, base.journalId)
            }
            // The returned entry is built from the original, with negated amounts, the new time
            // and the cancel flag; its journalId and cancelId are those of the original row. It is
            // also written to the backup.
            val list = listOf(base.copy(salesPrice = base.salesPrice.negate(), buyerFee = base.buyerFee.negate(), bookTime = date, cancel = true))
            backup(backup, list)
            list
        }
    }

    /**
     * Returns the time of the latest booking for this basket and article, or null if there is none
     * or the latest one is a cancellation, so a cancelled item can be sold again.
     */
    suspend fun findAlreadySold(entry: CartEntryData): LocalDateTime? = withContext(Dispatchers.IO) {
        logger.d{"findAlreadySold"}
        val journalDao = database.journalEntryQueries
        val last = journalDao.findLast(entry.eventId, entry.basketNumber, entry.articleNumber).executeAsOneOrNull()
        if (last == null || last.cancel) null else last.bookTime
    }

    /**
     * Writes the event's entire journal as JSON, using the same header version, 4, as the uploads.
     * An empty journal writes no file and leaves the export timestamp as it is.
     */
    suspend fun saveJournalFile(file: FilePosition, cashPoint: CashPoint) = withContext(Dispatchers.IO) {
        logger.d{"saveJournalFile ${file.path}"}
        val journalDao = database.journalEntryQueries
        val journal = journalDao.findByEventId(cashPoint.eventId).executeAsList()
        if (journal.isNotEmpty()) {
            val upload = JournalFileHeader(4, cashPoint.path, cashPoint.eventId, cashPoint.eventDate, convertJournalToData(journal))
            val json = Json {
                ignoreUnknownKeys = true
                explicitNulls = false
            }
            val text = json.encodeToString(upload)
            file.write(text)
            // set last journal export to avoid export in next sync!
            database.cashPointQueries.setLastJournalExport(getCurrentLocalDateTime(), cashPoint.eventId)
        }
    }

    /**
     * Builds the entry with id 0 and the current time. The insert and the id lookup run in one
     * transaction, and a copy carrying the generated id is returned.
     */
    suspend fun insertInventory(cashPoint: CashPoint, out: Boolean, item: NumberItem): InventoryEntry = withContext(Dispatchers.IO) {
        logger.d{"insertInventory"}
        val inventoryDao = database.inventoryEntryQueries
        val inventoryEntry = InventoryEntry(0, cashPoint.eventId, out, item.basketNumber, item.articleNumber, item.text, cashPoint.cashPointName, getCurrentLocalDateTime(), false, null)
        val index = inventoryDao.transactionWithResult {
            inventoryDao.insert(inventoryEntry.eventId, out, inventoryEntry.num, inventoryEntry.itemNum, inventoryEntry.description, inventoryEntry.posIdent, inventoryEntry.checkTime, inventoryEntry.cancel)
            inventoryDao.lastInsertRowId().executeAsOne()
        }
        inventoryEntry.copy(inventoryId = index)
    }

    /**
     * Lists the outgoing, uncancelled inventory entries of one basket in the event.
     */
    suspend fun readInventoryOutData(eventId: Int, basketNr: Int): List<InventoryEntry> = withContext(Dispatchers.IO) {
        logger.d{"readInventoryData"}
        val inventoryDao = database.inventoryEntryQueries
        inventoryDao.findOutByEventIdNumberNotCancelled(eventId, basketNr).executeAsList()
    }

    /**
     * Same filter handling as readJournalData, with the in or out direction added to the query.
     */
    suspend fun readInventoryData(cashPoint: CashPoint, inventorySearch: InventorySearchData): List<InventoryEntry> = withContext(Dispatchers.IO) {
        logger.d{"readJournalData"}
        val inventoryDao = database.inventoryEntryQueries
        val basketNr: Int? = getInt(inventorySearch.basketNumber)
        val articleNr: Int? = getInt(inventorySearch.articleNumber)
        val description: String? = if (inventorySearch.text.isEmpty()) null else "%${inventorySearch.text}%"
        inventoryDao.search(cashPoint.eventId, inventorySearch.out, description, basketNr, articleNr).executeAsList()
    }

    /**
     * Throws if the entry is already cancelled.
     * @return the cancelling entry, or null if the entry is not found
     */
    suspend fun stornoInventoryEntry(inventoryEntry: InventoryEntry): InventoryEntry? = withContext(Dispatchers.IO) {
        logger.d{"stornoInventoryEntry"}
        val inventoryDao = database.inventoryEntryQueries
        // Checks whether the latest inventory entry for the same event, basket and article is
        // already a cancellation.
        val last = inventoryDao.findLast(inventoryEntry.eventId, inventoryEntry.num, inventoryEntry.itemNum).executeAsOneOrNull()
        if (last != null && last.cancel) {
            throw CashDeskException("already cancelled ${last.inventoryId}", Message(Res.string.error_already_cancelled, arrayOf(last.num, last.itemNum), true))
        }
        val base = inventoryDao.findByInventoryId(inventoryEntry.inventoryId).executeAsOneOrNull()
        if (base == null) {
            null
        } else {
            val date = getCurrentLocalDateTime()
            inventoryDao.transaction {
                // The cancelling row keeps the original's direction and is linked back to it
                // through setCancelId.
                inventoryDao.insert(base.eventId, base.outgoing, base.num, base.itemNum, base.description, base.posIdent, date, true)
                val index = inventoryDao.lastInsertRowId().executeAsOne()
                inventoryDao.setCancelId(index, base.inventoryId)
            }
            // The returned copy keeps the original inventoryId, but carries the new check time and
            // the cancel flag.
            base.copy(checkTime = date, cancel = true)
        }
    }

    /**
     * Uploads all inventory entries of the event. The flow matches uploadJournal: an empty list
     * leaves the timestamp alone, training and test cash points are marked exported locally with
     * the entry count, and a service error throws before the export timestamp is set.
     */
    suspend fun uploadInventory(cashPoint: CashPoint): UploadInventoryResult = withContext(Dispatchers.IO) {
        logger.d{"uploadInventory"}
        val inventoryDao = database.inventoryEntryQueries
        val journal = inventoryDao.findByEventId(cashPoint.eventId).executeAsList()
        if (journal.isEmpty()) {
            UploadInventoryResult()
        } else if (isTraining(cashPoint.path, cashPoint.securityCode) || isTest(cashPoint.path, cashPoint.securityCode)) {
            database.cashPointQueries.setLastInventoryExport(getCurrentLocalDateTime(), cashPoint.eventId)
            var count = 0
            journal.forEach {
                count++
            }
            UploadInventoryResult(count)
        } else {
            val apiService = LorreVikApiService.getInstance()
            val upload = UploadInventoryData(4, cashPoint.path, cashPoint.securityCode, cashPoint.eventId, cashPoint.eventDate, convertInventoryToData(journal))
            val result = apiService.uploadInventory(upload)
            if (result.error != null) {
                throwDownloadError(result.error)
            } else {
                database.cashPointQueries.setLastInventoryExport(getCurrentLocalDateTime(), cashPoint.eventId)
            }
            result
        }
    }

    /**
     * Mirrors hasUnsavedJournal for inventory entries, comparing against lastInventoryExport.
     */
    suspend fun hasUnsavedInventory(cashPoint: CashPoint): Boolean {
        val result = withContext(Dispatchers.IO) {
            val inventoryDao = database.inventoryEntryQueries
            if (cashPoint.lastInventoryExport == null) {
                inventoryDao.hasEntries(cashPoint.eventId).executeAsOne()
            } else {
                inventoryDao.hasEntriesAfter(cashPoint.eventId, cashPoint.lastInventoryExport).executeAsOne()
            }
        }
        return result > 0
    }
}
