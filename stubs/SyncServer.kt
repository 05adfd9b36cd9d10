// Stand-in for the market's sync server (https://api.cashdesk-sync.example/), which the program reaches
// through 005's LorreVikApiService: loaddata.php, loaddatatest.php, savejournal.php, saveinventory.php.
// Events come from the JSON files in dataDir, each {"code": security code or null, "event": EventData,
// "items": [ItemData]}; uploaded journals and inventories are kept in memory per event.
// Start: mvn -q compile exec:java -Dmain.class=de.lorrevik.cashdesk.stubs.SyncServerKt -Dexec.args=8080
package de.lorrevik.cashdesk.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.zip.GZIPInputStream

class SyncServer(private val dataDir: File = File("stubs/data")) {
    private var server: HttpServer? = null
    // eventId -> entries by "posIdent/journalId" (or inventoryId), in order of arrival
    private val journals = HashMap<Int, LinkedHashMap<String, JsonObject>>()
    private val inventories = HashMap<Int, LinkedHashMap<String, JsonObject>>()

    fun start(port: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return s.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    // One dispatcher thread serves all requests, so the maps need no locking.
    private fun handle(ex: HttpExchange) {
        val reply = try {
            val bytes = ex.requestBody.readBytes()
            val gzip = ex.requestHeaders.getFirst("Content-Type")?.startsWith("application/gzip") == true
            val text = (if (gzip) GZIPInputStream(bytes.inputStream()).readBytes() else bytes).decodeToString()
            when (ex.requestURI.path.substringAfterLast('/')) {
                "loaddata.php" -> loadData(form(text))
                "loaddatatest.php" -> loadTestData(form(text))
                "savejournal.php" -> saveJournal(Json.parseToJsonElement(text).jsonObject)
                "saveinventory.php" -> saveInventory(Json.parseToJsonElement(text).jsonObject)
                else -> null
            }
        } catch (e: Exception) {
            // errors go back as HTTP 200 with {"error": text}, as the client expects
            buildJsonObject { put("error", JsonPrimitive(e.message ?: e.toString())) }
        }
        if (reply == null) {
            ex.sendResponseHeaders(404, -1)
            ex.close()
            return
        }
        val out = reply.toString().toByteArray()
        ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(200, out.size.toLong())
        ex.responseBody.use { it.write(out) }
    }

    private fun form(text: String): Map<String, String> = text.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    // data files by event path (the ident), read on each request
    private fun events(): Map<String, JsonObject> = dataDir.listFiles { f -> f.name.endsWith(".json") }.orEmpty()
        .map { Json.parseToJsonElement(it.readText()).jsonObject }.associateBy { it.obj("event").str("path")!! }

    // The checks whose error texts the client's Repository tells apart by their start.
    private fun checkVersion(version: String?) {
        if (version.isNullOrEmpty()) error("Missing parameters")
        if ((version.toIntOrNull() ?: 0) < 4) error("Outdated version $version")
    }

    private fun login(version: String?, ident: String?, code: String?): JsonObject {
        if (ident.isNullOrEmpty() || code.isNullOrEmpty()) error("Missing parameters")
        checkVersion(version)
        val data = events()[ident] ?: error("Invalid path: $ident")
        val secret = data["code"]?.jsonPrimitive?.contentOrNull ?: error("No code set in event $ident")
        if (secret != code) error("Invalid code")
        return data
    }

    private fun loadData(form: Map<String, String>) = download(login(form["version"], form["ident"], form["code"]))

    private fun loadTestData(form: Map<String, String>): JsonObject {
        checkVersion(form["version"])
        return download(events()["training"] ?: error("Event not found: training"))
    }

    // The event with its items, each item's sale state taken from the journal uploaded so far.
    private fun download(data: JsonObject): JsonObject {
        val event = data.obj("event")
        val sales = sales(event.int("eventId")!!)
        val items = data["items"]!!.jsonArray.map { it.jsonObject }.map { item ->
            val key = item.int("basketNumber") to item.int("articleNumber")
            if (!sales.containsKey(key)) item else {
                val e = sales[key]
                JsonObject(item + mapOf("soldPrice" to (e?.get("salesPrice") ?: JsonNull),
                    "soldTime" to (e?.get("bookTime") ?: JsonNull), "soldIdent" to (e?.get("posIdent") ?: JsonNull)))
            }
        }
        return buildJsonObject { put("event", event); put("items", JsonArray(items)) }
    }

    // The last uploaded entry of an item decides: a sale sells it (the entry), a cancel frees it (null).
    private fun sales(eventId: Int): Map<Pair<Int?, Int?>, JsonObject?> {
        val sold = HashMap<Pair<Int?, Int?>, JsonObject?>()
        journals[eventId]?.values?.forEach { sold[it.int("num") to it.int("itemNum")] = if (it.bool("cancel")) null else it }
        return sold
    }

    private fun uploadEvent(up: JsonObject): JsonObject {
        val data = login(up.str("version"), up.str("ident"), up.str("code"))
        if (up.int("eventId") != data.obj("event").int("eventId")) error("Event not found: ${up.str("eventId")}")
        return data
    }

    private fun saveJournal(up: JsonObject): JsonObject {
        val data = uploadEvent(up)
        val eventId = data.obj("event").int("eventId")!!
        val sold = data["items"]!!.jsonArray.map { it.jsonObject }.filter { it.str("soldPrice") != null }
            .map { it.int("basketNumber") to it.int("articleNumber") }.toHashSet()
        sales(eventId).forEach { (key, entry) -> if (entry == null) sold -= key else sold += key }
        val stored = journals.getOrPut(eventId) { LinkedHashMap() }
        var count = 0; var total = 0L; var countBooked = 0; var sumBooked = 0L
        var countExisting = 0; var countItems = 0; var duplicateItems = 0
        val errors = ArrayList<String>()
        for (e in (up["journal"] ?: error("Missing parameters")).jsonArray.map { it.jsonObject }) {
            val key = "${e.str("posIdent")}/${e.str("journalId")}"
            val price = cents(e["salesPrice"])
            count++
            total += price
            if (e.int("eventId") != eventId) {
                errors += "Entry $key: wrong event ${e.str("eventId")}"
                continue
            }
            if (stored.containsKey(key)) countExisting++ else {
                countBooked++
                sumBooked += price
                val item = e.int("num") to e.int("itemNum")
                if (e.bool("cancel")) sold -= item else {
                    countItems++
                    if (!sold.add(item)) duplicateItems++
                }
            }
            stored[key] = e
        }
        return buildJsonObject {
            put("count", JsonPrimitive(count)); put("total", money(total))
            put("countBooked", JsonPrimitive(countBooked)); put("countExisting", JsonPrimitive(countExisting))
            put("countItems", JsonPrimitive(countItems)); put("duplicateItems", JsonPrimitive(duplicateItems))
            put("sumBooked", money(sumBooked))
            put("countError", JsonPrimitive(errors.size)); put("errorTexts", JsonArray(errors.map { JsonPrimitive(it) }))
            if (up.bool("download")) download(data).forEach { (k, v) -> put(k, v) }
        }
    }

    private fun saveInventory(up: JsonObject): JsonObject {
        val eventId = uploadEvent(up).obj("event").int("eventId")!!
        val stored = inventories.getOrPut(eventId) { LinkedHashMap() }
        var count = 0
        val errors = ArrayList<String>()
        for (e in (up["inventory"] ?: error("Missing parameters")).jsonArray.map { it.jsonObject }) {
            val key = "${e.str("posIdent")}/${e.str("inventoryId")}"
            if (e.int("eventId") != eventId) errors += "Entry $key: wrong event ${e.str("eventId")}" else {
                stored[key] = e
                count++
            }
        }
        return buildJsonObject {
            put("count", JsonPrimitive(count))
            put("countError", JsonPrimitive(errors.size)); put("errorTexts", JsonArray(errors.map { JsonPrimitive(it) }))
        }
    }

    // Prices are JSON numbers in currency units; sums are kept in cents.
    private fun cents(v: JsonElement?): Long = v?.jsonPrimitive?.contentOrNull?.toBigDecimal()
        ?.movePointRight(2)?.setScale(0, RoundingMode.HALF_UP)?.toLong() ?: 0L

    private fun money(cents: Long) = JsonPrimitive(BigDecimal.valueOf(cents, 2))
}

private fun JsonObject.obj(name: String) = this[name]!!.jsonObject
private fun JsonObject.str(name: String) = this[name]?.jsonPrimitive?.contentOrNull
private fun JsonObject.int(name: String) = str(name)?.toIntOrNull()
private fun JsonObject.bool(name: String) = str(name) == "true"

fun main(args: Array<String>) {
    val port = SyncServer().start(args.getOrNull(0)?.toInt() ?: 8080)
    println("Sync server stand-in on http://127.0.0.1:$port/")
}
