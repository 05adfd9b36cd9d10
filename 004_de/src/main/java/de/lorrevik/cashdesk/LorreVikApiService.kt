/*
 * Fetches and sends data for a remote market API over HTTP. The two load methods post form fields
 * and decode the reply text into DownloadData. The upload method posts UploadData as JSON and
 * decodes an UploadResult. All three share one HttpClient held by a lazily created companion
 * instance, and each builds its own lenient Json setup.
 */
package de.lorrevik.cashdesk

import de.lorrevik.cashdesk.data.DownloadData
import de.lorrevik.cashdesk.data.UploadData
import de.lorrevik.cashdesk.data.UploadResult
import io.ktor.client.HttpClient
import io.ktor.client.request.forms.submitForm
import io.ktor.client.request.preparePost
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.ContentType
import io.ktor.http.Parameters
import io.ktor.http.contentType
import kotlinx.serialization.json.Json

class LorreVikApiService(val client: HttpClient) {

    companion object {
        private var apiService: LorreVikApiService? = null
        fun getInstance() : LorreVikApiService {
            // Later calls return the cached service, so every caller shares one client.
            apiService?.let { return@getInstance apiService!! }
            val client = HttpClient {
                // With expectSuccess, a non-2xx status throws before any body is decoded.
                expectSuccess = true
            }
            apiService = LorreVikApiService(client)
            return apiService!!
        }
    }

    suspend fun loadTestData(): DownloadData {
        val responseData: HttpResponse =
            client.submitForm(
                url = "https://www.market-api.example/loaddatatest.php",
                formParameters = Parameters.build {
                    // Only the version field is sent here, without the ident and code that
                    // loadData adds.
                    append("version", "4")
                }
            )
        val responseText = responseData.bodyAsText()
        val json = Json {
            // Extra fields in the reply are skipped instead of failing decoding, so the server may
            // add keys safely.
            ignoreUnknownKeys = true
            // A nullable property missing from the reply decodes as null.
            explicitNulls = false
        }
        return json.decodeFromString<DownloadData>(DownloadData.serializer(), responseText)
    }

    suspend fun loadData(ident: String, code: String): DownloadData {
        val responseData: HttpResponse =
            client.submitForm(
                url = "https://www.market-api.example/loaddata.php",
                formParameters = Parameters.build {
                    append("ident", ident)
                    append("code", code)
                    append("version", "4")
                }
            )
        val responseText = responseData.bodyAsText()
        val json = Json {
            ignoreUnknownKeys = true
            explicitNulls = false
        }
        return json.decodeFromString<DownloadData>(DownloadData.serializer(), responseText)
    }

    suspend fun uploadJournal(data : UploadData) : UploadResult {
        val json = Json {
            ignoreUnknownKeys = true
            explicitNulls = false
        }
        // Because explicitNulls is false, null properties of data are left out of the body rather
        // than sent as null.
        val jsonString = json.encodeToString(UploadData.serializer(), data)
        val resp: HttpResponse =
            client.preparePost("https://www.market-api.example/savejournal.php") {
                contentType(ContentType.Application.Json)
                setBody(jsonString)
            }.execute()
        val responseText = resp.bodyAsText()
        return json.decodeFromString<UploadResult>(UploadResult.serializer(), responseText)
    }
}
