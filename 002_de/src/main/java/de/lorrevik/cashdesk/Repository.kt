/*
 * Keeps the cash desk's local database and talks to the server for one market event at a time. A
 * login or a JSON file yields download data that saveEvent stores as the cash point and its item
 * list. Sales are booked into the journal, appended as CSV lines to a backup file, and can be
 * cancelled by a reversing entry. Entries leave the device by server upload or as a JSON file, and
 * each path stamps the last export time that hasUnsavedJournal compares against. setSqlDriver must
 * run before any other call, since every query goes through the database it builds.
 */
package de.lorrevik.cashdesk

import app.cash.sqldelight.db.SqlDriver

import com.google.gson.GsonBuilder

import de.lorrevik.cashdesk.data.CartEntryData
import de.lorrevik.cashdesk.data.CashPointWithItemsData
import de.lorrevik.cashdesk.data.DownloadData
import de.lorrevik.cashdesk.data.EventData
import de.lorrevik.cashdesk.data.ItemData
import de.lorrevik.cashdesk.data.JournalFileHeader
import de.lorrevik.cashdesk.data.JournalSearchData
import de.lorrevik.cashdesk.data.LoginData
import de.lorrevik.cashdesk.data.Message
import de.lorrevik.cashdesk.data.SettingsData
import de.lorrevik.cashdesk.data.UploadData
import de.lorrevik.cashdesk.data.UploadResult

import java.io.File
import java.math.BigDecimal
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class Repository {

    /**
     * Upper price limits stored on a cash point. saveEvent picks EXT_MAX_PRICE when the event has
     * extMaxPrice set, otherwise DEF_MAX_PRICE.
     */
    val DEF_MAX_PRICE = BigDecimal("999.50")
    val EXT_MAX_PRICE = BigDecimal("9999.50")

    /**
     * Set only by setSqlDriver, so any query before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var database: CashDesk

    internal val logger: Logger = LoggerFactory.getLogger("lorrevik.Repository")

    fun setSqlDriver(driver: SqlDriver) {
        // One adapter instance is shared across tables. Each Adapter takes its arguments in the
        // order of its table's adapted columns, so a change to a table's columns means changing
        // these lists too.
        val integerAdapter = IntColumnAdapter()
        val bigdecimalAdapter = BigDecimalColumnAdapter()
        val cashPointAdapter = CashPoint.Adapter(
            integerAdapter,
            LocalDateColumnAdapter(),
            integerAdapter,
            bigdecimalAdapter,
            LocalDateTimeColumnAdapter()
        )
        val numberItemAdapter = NumberItem.Adapter(
            integerAdapter,
            integerAdapter,
            integerAdapter,
            integerAdapter,
            bigdecimalAdapter
        )
        val journalEntryAdapter = JournalEntry.Adapter(
            integerAdapter,
            integerAdapter,
            integerAdapter,
            bigdecimalAdapter,
            bigdecimalAdapter,
            LocalDateTimeColumnAdapter()
        )

        database = CashDesk(
            driver,
            cashPointAdapter,
            journalEntryAdapter,
            numberItemAdapter
        )
    }

    /**
     * Returns the stored settings. On first run it writes the defaults, so later reads and saves
     * work on a full set of rows.
     */
    suspend fun getSettings(): SettingsData = withContext(Dispatchers.IO) {
        logger.debug("get settings")
        val settingsDao = database.settingQueries
        val settings = settingsDao.getAll().executeAsList()
        // An empty table means nothing was ever saved. The defaults are written in one transaction
        // and returned as they are.
        if (settings.isEmpty()) {
            val defSettings = SettingsData()
            settingsDao.transaction {
                convert(defSettings).forEach {
                    settingsDao.insert(it.name, it.onoff, it.text)
                }
            }
            defSettings
        } else {
            convert(settings)
        }
    }

    /**
     * Turns the settings into seven rows, one per flag, each with null text. The names here must
     * match the keys read back by the other convert.
     */
    private fun convert(settings: SettingsData): List<Setting> {
        val list = mutableListOf<Setting>()
        list.add(Setting("enable_scan", settings.enableCamera, null))
        list.add(Setting("scan_beep", settings.scanBeep, null))
        list.add(Setting("show_code", settings.showCode, null))
        list.add(Setting("show_currency", settings.showCurrency, null))
        list.add(Setting("allow_ec", settings.allowEC, null))
        list.add(Setting("hide_last_customer", settings.hideLastCustomer, null))
        list.add(Setting("direct_upload", settings.directUpload, null))
        return list
    }

    /**
     * Starts from the SettingsData defaults and overlays each known row. A missing row keeps its
     * default, and a row with an unknown name is ignored.
     */
    private fun convert(settings: List<Setting>): SettingsData {
        var data = SettingsData()
        settings.forEach {
            when (it.name) {
                "enable_scan" -> data = data.copy(enableCamera = it.onoff)
                "scan_beep" -> data = data.copy(scanBeep = it.onoff)
                "show_code" -> data = data.copy(showCode = it.onoff)
                "show_currency" -> data = data.copy(showCurrency = it.onoff)
                "hide_last_customer" -> data = data.copy(hideLastCustomer = it.onoff)
                "allow_ec" -> data = data.copy(allowEC = it.onoff)
                "direct_upload" -> data = data.copy(directUpload = it.onoff)
            }
        }
        return data
    }

    /**
     * Rewrites all seven rows in one transaction, relying on the INSERT OR REPLACE in
     * SettingQueries.insert for rows that already exist.
     */
    suspend fun saveSettings(settings: SettingsData) = withContext(Dispatchers.IO) {
        logger.debug("save settings")
        val settingsDao = database.settingQueries
        settingsDao.transaction {
            convert(settings).forEach {
                settingsDao.insert(it.name, it.onoff, it.text)
            }
        }
    }

    /**
     * Returns the first open cash point with its items. Returns null when none is open, or when a
     * non-training event is too old to reuse.
     */
    suspend fun getCurrent(): CashPointWithItemsData? = withContext(Dispatchers.IO) {
        logger.debug("get current")
        val cashPointDao = database.cashPointQueries
        val events = cashPointDao.getAllOpenEvents().executeAsList()
        if (events.isEmpty()) {
            null
        } else {
            // Only the first open event counts, in the order getAllOpenEvents returns. For an
            // event dated six days ago, today minus seven days is before it, so it is reused. For
            // one dated exactly seven days ago, isBefore is false and null is returned.
            val cashPoint = events[0]
            // training cash points are always reused, others only until seven days after the event
            if (isTraining(cashPoint.path, cashPoint.securityCode) ||
                LocalDate.now().minusDays(7).isBefore(cashPoint.eventDate)
            ) {
                val numberItemDao = database.numberItemQueries
                val items = numberItemDao.findByEventId(cashPoint.eventId).executeAsList()
                CashPointWithItemsData(cashPoint, items)
            } else {
                null
            }
        }
    }

    /**
     * True when the event has journal entries not yet exported. With no export so far all entries
     * count, otherwise only those after lastJournalExport.
     */
    suspend fun hasUnsavedJournal(cashPoint: CashPoint): Boolean {
        val count = withContext(Dispatchers.IO) {
            val journalDao = database.journalEntryQueries
            if (cashPoint.lastJournalExport == null) {
                journalDao.hasEntries(cashPoint.eventId).executeAsOne()
            } else {
                journalDao.hasEntriesAfter(cashPoint.eventId, cashPoint.lastJournalExport).executeAsOne()
            }
        }
        return count > 0
    }

    /**
     * Both codes are trimmed first, so stray spaces change neither the source chosen nor the
     * security code saved with the cash point.
     */
    suspend fun openCashPoint(login: LoginData): CashPointWithItemsData? = withContext(Dispatchers.IO) {
        val identCode = login.identCode.trim()
        val securityCode = login.securityCode.trim()
        val apiService = LorreVikApiService.getInstance()

        // isTest builds data locally without any network call. isTraining loads the server's test
        // data, and anything else loads the real event by ident and code.
        val download = if (isTest(identCode, securityCode)) {
            buildTestData()
        } else {
            if (isTraining(identCode, securityCode)) {
                logger.debug("load test data")
                // The test event's country is replaced by the device locale's country, and a null
                // event stays null.
                apiService.loadTestData(API_VERSION).let { downloadData ->
                    val event = downloadData.event
                    downloadData.copy(event = event?.copy(country = Locale.getDefault().country))
                }
            } else {
                logger.debug("load data $identCode")
                apiService.loadData(identCode, securityCode, API_VERSION)
            }
        }
        logger.debug("download event=${download.event?.name}")
        // A reply carrying an error never reaches saveEvent, since throwDownloadError always
        // throws.
        if (download.error != null) {
            logger.warn(download.error)
            throwDownloadError(download.error)
        }
        // The trimmed security code is stored here and used again for uploads.
        saveEvent(download, login.cashRegisterName, securityCode)
    }

    /**
     * Loads event data from a local JSON file instead of the server. The cash point gets an empty
     * security code, so uploadBooking later returns false for it without trying.
     */
    suspend fun loadFile(fileName: String, cashRegisterName: String): CashPointWithItemsData? =
        withContext(Dispatchers.IO) {
            val download = readData(fileName)
            logger.debug("download event=${download.event?.name}")
            if (download.error != null) {
                logger.warn(download.error)
                throwDownloadError(download.error)
            }
            saveEvent(download, cashRegisterName, "")
        }

    // maps the server's error text to a text resource
    @Throws(CashDeskException::class)
    internal fun throwDownloadError(error: String) {
        // Prefixes are checked in this order, and unmatched texts become rest_error. Only the
        // Invalid path case passes a cut text: substring(12) drops that 12-character prefix, so
        // Invalid path abc yields a space followed by abc.
        val messageParts: Triple<String, Any, Boolean> = when {
            error.startsWith("Missing parameters") -> Triple("error_missing_parameter", error, true)
            error.startsWith("Invalid path") -> Triple("error_unknown_path", error.substring(12), true)
            error.startsWith("Event not found") -> Triple("error_event_not_found", error, true)
            error.startsWith("No code set in event") -> Triple("error_no_code_in_event", error, true)
            error.startsWith("Invalid code") -> Triple("error_invalid_security_code", error, true)
            error.startsWith("Outdated version") -> Triple("error_outdated_client", error, true)
            else -> Triple("rest_error", error, true)
        }
        // Always throws. The exception carries the raw server text plus a Message holding the
        // resource key and its argument.
        throw CashDeskException(error, Message(messageParts.first, messageParts.second, messageParts.third))
    }

    /**
     * A lowercased ident of training always counts as training. An ident of test counts too unless
     * the security code is one fixed value, in which case it loads from the server like a normal
     * login.
     */
    internal fun isTraining(identCode: String, securityCode: String): Boolean {
        return when (identCode.lowercase(Locale.getDefault())) {
            "training" -> true
            "test" -> securityCode != "yxcvbnm."
            else -> false
        }
    }

    /**
     * An ident of offline always selects locally built data, and text does so only with security
     * code text. Such cash points never touch the server.
     */
    internal fun isTest(identCode: String, securityCode: String): Boolean {
        return when (identCode.lowercase(Locale.getDefault())) {
            "offline" -> true
            "text" -> securityCode == "text"
            else -> false
        }
    }

    /**
     * The event is saved with path offline, so isTest recognises the stored cash point later and
     * uploads are skipped. It holds seven items over baskets 100 to 102, each priced 5.
     */
    internal fun buildTestData(): DownloadData {
        logger.debug("build test data")
        val country = Locale.getDefault().country
        val date = LocalDate.now()
        val event = EventData(1, "offline", "Offline", date, country, 20, false)
        val items = mutableListOf<ItemData>()
        items.add(ItemData(1, 100, 1, "Test-Item 1", "M", "C", BigDecimal(5)))
        items.add(ItemData(1, 100, 2, "Test-Item 2", "M", "C", BigDecimal(5)))
        items.add(ItemData(1, 100, 3, "Test-Item 3", "M", "C", BigDecimal(5)))
        items.add(ItemData(1, 101, 1, "Test-Item 1", "M", "C", BigDecimal(5)))
        items.add(ItemData(1, 101, 2, "Test-Item 3", "M", "C", BigDecimal(5)))
        items.add(ItemData(1, 101, 3, "Test-Item 3", "M", "C", BigDecimal(5)))
        items.add(ItemData(1, 102, 1, "Test-Item 1", "M", "C", BigDecimal(5)))
        return DownloadData(event, items)
    }

    /**
     * Reads and parses the whole file, and a missing file raises file_not_found with the file
     * name. Only deserializers are registered, since nothing is written here.
     */
    private fun readData(fileName: String): DownloadData {
        logger.debug("read data {}", fileName)
        val f = File(fileName)
        if (!f.exists()) {
            throw CashDeskException(
                "file_not_found",
                Message("file_not_found", fileName, true)
            )
        }
        val json = f.bufferedReader().use { it.readText() }
        val gson = GsonBuilder()
            .setPrettyPrinting()
            .registerTypeAdapter(LocalDate::class.java, LocalDateDeserializer())
            .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeDeserializer())
            .create()
        return gson.fromJson(json, DownloadData::class.java)
    }

    /**
     * Requires both event and items in the download. A null in either throws NullPointerException
     * before anything is written.
     */
    internal fun saveEvent(
        download: DownloadData,
        cashRegisterName: String,
        securityCode: String
    ): CashPointWithItemsData {
        logger.debug("save event")
        val event = download.event!!
        val items = download.items!!
        val maxPrice = if (event.extMaxPrice) EXT_MAX_PRICE else DEF_MAX_PRICE
        val cashPoint = CashPoint(
            event.eventId, event.path, event.name, event.date, event.country, event.itemsPerNumber,
            maxPrice, false, securityCode, cashRegisterName, LocalDateTime.now()
        )
        val cashPointDao = database.cashPointQueries
        val numberItemDao = database.numberItemQueries
        // Save, delete and insert run in one transaction. The event's item list is thus replaced
        // as a whole or not at all, and no items from an earlier download of the same event
        // remain.
        cashPointDao.transaction {
            cashPointDao.save(cashPoint)
            numberItemDao.deleteAllItemsForEvent(event.eventId)
            items.forEach {
                // Items without a price are stored as 0.
                val price = it.price ?: BigDecimal(0)
                numberItemDao.insert(it.eventId, it.basketNumber, it.articleNumber, it.text, it.size, it.color, price)
            }
        }
        // Reads back what was stored, so the caller gets the rows as the database holds them.
        val cashPointSaved = cashPointDao.findByEventId(event.eventId).executeAsOne()
        val itemsSaved = numberItemDao.findByEventId(event.eventId).executeAsList()
        return CashPointWithItemsData(cashPointSaved, itemsSaved)
    }

    /**
     * Sends every journal entry of the event, not only those after the last export. An empty
     * journal returns a default result without marking an export.
     */
    suspend fun uploadJournal(cashPoint: CashPoint): UploadResult = withContext(Dispatchers.IO) {
        logger.debug("synchronizeCashPoint")
        val journalDao = database.journalEntryQueries
        val entries = journalDao.findByEventId(cashPoint.eventId).executeAsList()
        if (entries.isEmpty()) {
            UploadResult()
        } else {
            // Training and test cash points are marked exported without any network call and
            // report the entry count as uploaded.
            if (isTraining(cashPoint.path, cashPoint.securityCode) ||
                isTest(cashPoint.path, cashPoint.securityCode)
            ) {
                database.cashPointQueries.setLastJournalExport(LocalDateTime.now(), cashPoint.eventId)
                UploadResult(count = entries.size)
            } else {
                val data = UploadData(API_VERSION, cashPoint.path, cashPoint.securityCode, cashPoint.eventId, cashPoint.eventDate, entries, false)
                val apiService = LorreVikApiService.getInstance()
                val result = apiService.uploadJournal(data)
                // On a server error throwDownloadError throws, so lastJournalExport stays
                // unchanged and hasUnsavedJournal keeps reporting the entries. Network exceptions
                // propagate the same way.
                if (result.error != null) {
                    throwDownloadError(result.error)
                } else {
                    database.cashPointQueries.setLastJournalExport(LocalDateTime.now(), cashPoint.eventId)
                }
                result
            }
        }
    }

    /**
     * Sends just the given entries and reports success as a Boolean instead of throwing. Unlike
     * uploadJournal, it never sets lastJournalExport.
     */
    suspend fun uploadBooking(cashPoint: CashPoint, entries: List<JournalEntry>): Boolean {
        if (entries.isEmpty()) {
            return true
        }
        // Cash points loaded from a file have an empty security code, so this returns false for
        // them.
        if (cashPoint.securityCode.isEmpty()) {
            return false
        }
        return withContext (Dispatchers.IO) {
            logger.debug("uploadBooking")
            // Training and test cash points report success without any network call.
            if (isTraining(cashPoint.path, cashPoint.securityCode) ||
                isTest(cashPoint.path, cashPoint.securityCode
                )) {
                true
            } else {
                try {
                    val data = UploadData(
                        API_VERSION,
                        cashPoint.path,
                        cashPoint.securityCode,
                        cashPoint.eventId,
                        cashPoint.eventDate,
                        entries,
                        false
                    )
                    val apiService = LorreVikApiService.getInstance()
                    val result = apiService.uploadJournal(data)
                    result.error == null
                } catch (t: Throwable) {
                    logger.debug(t.localizedMessage)
                    false
                }
            }
        }
    }

    suspend fun closeCashPoint(cashPoint: CashPoint) = withContext(Dispatchers.IO) {
        logger.debug("closeCashPoint")
        database.cashPointQueries.setClosed(cashPoint.eventId)
    }

    /**
     * Writes the cart to the journal, appends the same entries to the backup file, and returns
     * them with their database ids.
     */
    suspend fun bookCart(
        cashPoint: CashPoint,
        cartEntries: List<CartEntryData>,
        ec: Boolean,
        backup: File
    ): List<JournalEntry> = withContext(Dispatchers.IO) {
        logger.debug("bookCart " + cartEntries.size)
        val journal = saveJournal(cashPoint.cashPointName, cartEntries, ec)
        backup(backup, journal);
        journal
    }

    /**
     * All entries of one cart share one book time and go in through one transaction, so a cart is
     * booked wholly or not at all.
     */
    private fun saveJournal(cashPoint: String, data: List<CartEntryData>,ec: Boolean): List<JournalEntry> {
        val journalDao = database.journalEntryQueries
        val time = LocalDateTime.now()
        val journal = mutableListOf<JournalEntry>()
        journalDao.transaction {
            data.forEach {
                val desc = it.text
                journalDao.insert(
                    it.eventId,
                    it.basketNumber,
                    it.articleNumber,
                    desc,
                    it.price,
                    it.salesPrice,
                    cashPoint,
                    time,
                    ec,
                    false
                )
                // Read right after each insert inside the transaction to give the returned entry
                // its id. Reading after the loop would give only the last id.
                val id = journalDao.lastInsertRowId().executeAsOne()
                // Built from the same values as the insert, with cancel false and no cancel id, so
                // it matches the stored row without a read back.
                val j = JournalEntry(
                    id,
                    it.eventId,
                    it.basketNumber,
                    it.articleNumber,
                    desc,
                    it.price,
                    it.salesPrice,
                    cashPoint,
                    time,
                    ec,
                    false,
                    null
                )
                journal.add(j)
            }
        }
        return journal
    }

    /**
     * Appends one CSV line per entry: time to the second, quoted posIdent, event, basket and
     * article numbers, sales price, ec or cash, cancel or sell, then quoted description. Double
     * quotes become single quotes and newlines become spaces, so each entry stays one line. Any
     * exception while writing is ignored, so a booking never fails because of the backup.
     */
    fun backup(backup: File, journal: List<JournalEntry>) {
        try {
            var s = ""
            journal.forEach {
                s += it.bookTime.withNano(0).format(DateTimeFormatter.ISO_LOCAL_DATE_TIME) + ",\"" +
                        it.posIdent.replace("\"", "'") + "\"," +
                        it.eventId + "," +
                        it.num + "," +
                        it.itemNum + "," +
                        it.salesPrice + "," +
                        (if (it.ec) "ec" else "cash") + "," +
                        (if (it.cancel) "cancel" else "sell") + ",\"" +
                        it.description.replace("\"", "'").replace("\n", " ") + "\"\n"
            }
            backup.appendText(s)
        }catch(ex: Exception){
        }
    }

    /**
     * Expects revenueData to return exactly one row for the event.
     */
    suspend fun getRevenueData(cashPoint: CashPoint): RevenueData = withContext(Dispatchers.IO){
        logger.debug("getRevenueData")
        val cashPointDao = database.cashPointQueries
        cashPointDao.revenueData(cashPoint.eventId).executeAsOne()
    }

    /**
     * Returns null for empty or non-numeric text, and readJournalData passes that null to the
     * search.
     */
    private fun getInt(text: String): Int? {
        return try {
            Integer.parseInt(text)
        } catch (nfe: NumberFormatException) {
            null
        }
    }

    suspend fun readJournalData(
        cashPoint: CashPoint,
        journalSearch: JournalSearchData
    ): List<JournalEntry> = withContext(Dispatchers.IO) {
        logger.debug("readJournalData")
        val journalDao = database.journalEntryQueries
        val basketNr = getInt(journalSearch.basketNumber)
        val articleNr = getInt(journalSearch.articleNumber)
        // Wraps the text for a LIKE match anywhere, so shirt becomes %shirt%. Empty text passes
        // null.
        val desc = if(journalSearch.text.isEmpty()) null else '%' + journalSearch.text + '%'
        journalDao.search(cashPoint.eventId, desc, basketNr, articleNr).executeAsList()
    }

    /**
     * Cancels a booked entry by inserting a reversing entry and linking it to the original.
     * Returns that entry for display and backup, or an empty list when the original is not found.
     */
    suspend fun stornoJournalEntry(journalEntry: JournalEntry, backup: File): List<JournalEntry> =
        withContext(
            Dispatchers.IO
        ) {
            logger.debug("stornoJournalEntry")
            val journalDao = database.journalEntryQueries
            // The latest entry for the same event, basket and article decides. If it is already a
            // cancel, a second cancel is refused, with the basket and article numbers in the
            // message.
            val last = journalDao.findLast(
                journalEntry.eventId,
                journalEntry.num,
                journalEntry.itemNum
            ).executeAsOneOrNull()
            if (last != null) {
                if (last.cancel) {
                    throw CashDeskException(
                        "already cancelled ${last.journalId}",
                        Message(
                            "error_already_cancelled",
                            arrayOf<Any>(last.num, last.itemNum),
                            true
                        )
                    )
                }
            }
            // The reversing entry keeps the price, posIdent and ec flag, negates the sales price
            // and sets cancel true. A sale of 5 is reversed by an entry of -5.
            val base = journalDao.findByJournalId(journalEntry.journalId).executeAsOneOrNull()
            if (base != null) {
                val ts = LocalDateTime.now()
                journalDao.transaction{
                    journalDao.insert(
                        base.eventId,
                        base.num,
                        base.itemNum,
                        base.description,
                        base.price,
                        base.salesPrice.negate(),
                        base.posIdent,
                        ts,
                        base.ec,
                        true
                    )
                    // Taken inside the same transaction, so setCancelId links the original to this
                    // reversing row.
                    val newId = journalDao.lastInsertRowId().executeAsOne()
                    journalDao.setCancelId(newId, base.journalId)
                }
                // Built from base rather than read back, so it keeps base's journalId while
                // carrying the negated price, the new time and cancel true.
                val list: List<JournalEntry> = listOf(base.copy(salesPrice = base.salesPrice.negate(), bookTime = ts, cancel = true))
                backup(backup, list)
                list
            } else {
                emptyList()
            }
        }

    /**
     * Returns the book time when the article's latest entry is a sale. A cancelled sale counts as
     * not sold, and an article never booked returns null.
     */
    suspend fun findAlreadySold(entry: CartEntryData): LocalDateTime? =
        withContext(Dispatchers.IO) {
            logger.debug("findAlreadySold")
            val journalDao = database.journalEntryQueries
            val found = journalDao.findLast(
                entry.eventId,
                entry.basketNumber,
                entry.articleNumber
            ).executeAsOneOrNull()
            if(found != null && !found.cancel)
                found.bookTime
            else
                null
        }

    /**
     * Writes all journal entries of the event as JSON with a header, replacing the file, then
     * stamps lastJournalExport. With no entries, no file is written and no export is recorded.
     * Only serializers are registered, since nothing is read.
     */
    suspend fun saveJournalFile(file: File, cashPoint: CashPoint) {
        withContext(Dispatchers.IO) {
            logger.debug("saveJournalFile {}", file.absolutePath)
            val journalDao = database.journalEntryQueries
            val entries = journalDao.findByEventId(cashPoint.eventId).executeAsList()
            if (entries.isNotEmpty()) {
                val data = JournalFileHeader(API_VERSION, cashPoint.path, cashPoint.eventId, cashPoint.eventDate, entries)
                val gson = GsonBuilder()
                    .setPrettyPrinting()
                    .registerTypeAdapter(LocalDate::class.java, LocalDateSerializer())
                    .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeSerializer())
                    .create()
                val json = gson.toJson(data)
                file.bufferedWriter().use { out -> out.write(json) }
                database.cashPointQueries.setLastJournalExport(LocalDateTime.now(), cashPoint.eventId)
            }
        }
    }
}
