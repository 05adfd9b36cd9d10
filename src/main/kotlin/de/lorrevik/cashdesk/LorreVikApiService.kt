/*
 * Talks to a remote sync server over HTTP. Two calls fetch a DownloadData snapshot through form
 * posts, and two push journal or inventory records as JSON and decode the server's JSON reply. All
 * endpoints share one base URL. The companion object lazily builds one shared instance around one
 * HttpClient.
 */
package de.lorrevik.cashdesk

import de.lorrevik.cashdesk.data.DownloadData
import de.lorrevik.cashdesk.data.UploadData
import de.lorrevik.cashdesk.data.UploadInventoryData
import de.lorrevik.cashdesk.data.UploadInventoryResult
import de.lorrevik.cashdesk.data.UploadResult

import io.ktor.client.HttpClient
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.parameters

import kotlinx.serialization.json.Json

class LorreVikApiService(val client: HttpClient) {
    /**
     * Read once per instance, and the default applies when the property is unset. Endpoint names
     * are appended directly, so a custom value needs a trailing slash.
     */
    private val baseUrl = System.getProperty("cashdesk.sync.url", "https://api.cashdesk-sync.example/")
    suspend fun loadTestData(): DownloadData {
        val response = client.submitForm(
            url = "${baseUrl}loaddatatest.php",
            formParameters = parameters {
                // The same version field is also sent by loadData.
                append("version", "4")
            }
        )
        val body: String = response.bodyAsText()
        // Unknown keys in the reply are skipped, so added server fields don't break decoding. With
        // explicitNulls off, absent nullable fields decode as null.
        return Json {
            ignoreUnknownKeys = true
            explicitNulls = false
        }.decodeFromString<DownloadData>(body)
    }

    suspend fun loadData(ident: String, code: String): DownloadData {
        val response = client.submitForm(
            url = "${baseUrl}loaddata.php",
            formParameters = parameters {
                // Credentials travel as plain form fields next to the version.
                append("ident", ident)
                append("code", code)
                append("version", "4")
            }
        )
        val body: String = response.bodyAsText()
        return Json {
            ignoreUnknownKeys = true
            explicitNulls = false
        }.decodeFromString<DownloadData>(body)
    }

    suspend fun uploadJournal(data: UploadData): UploadResult {
        val json = Json {
            ignoreUnknownKeys = true
            explicitNulls = false
        }
        val jsonString: String = json.encodeToString(data)
        // Larger journals are sent gzip-compressed
        val req = if (data.journal.size > 32) {
            val compressed: ByteArray? = Compressor.compress(jsonString)
            client.preparePost("${baseUrl}savejournal.php") {
                contentType(ContentType.Application.GZip)
                setBody(compressed)
            }
        } else {
            client.preparePost("${baseUrl}savejournal.php") {
                contentType(ContentType.Application.Json)
                setBody(jsonString)
            }
        }
        val resp = req.execute()
        val responseText = resp.bodyAsText()
        // The reply is decoded with the same Json settings used to encode the request.
        return json.decodeFromString(responseText)
    }

    suspend fun uploadInventory(data: UploadInventoryData): UploadInventoryResult {
        val json = Json {
            ignoreUnknownKeys = true
            explicitNulls = false
        }
        val jsonString: String = json.encodeToString(data)
        // Larger inventories are sent gzip-compressed
        val req = if (data.inventory.size > 32) {
            val compressed = Compressor.compress(jsonString)
            client.preparePost("${baseUrl}saveinventory.php") {
                contentType(ContentType.Application.GZip)
                setBody(compressed)
            }
        } else {
            client.preparePost("${baseUrl}saveinventory.php") {
                contentType(ContentType.Application.Json)
                setBody(jsonString)
            }
        }
        val resp = req.execute()
        val responseText = resp.bodyAsText()
        return json.decodeFromString(responseText)
    }

    companion object {
        private var apiService: LorreVikApiService? = null

        /**
         * The first call builds the client and caches the service, and later calls return the same
         * object. With expectSuccess, non-2xx responses throw from the request calls before any
         * body is decoded.
         */
        fun getInstance(): LorreVikApiService {
            if (null == apiService) {
                val client = HttpClient {
                    expectSuccess = true
                }
                apiService = LorreVikApiService(client)
            }
            return apiService!!
        }
    }
}
