/*
 * Declares the server calls: loading an event's data by ident and code, loading shared test data,
 * and posting journal entries as JSON. getInstance builds the Retrofit client on its first call
 * and hands out the same instance afterwards. That client uses a Gson set up with date adapters.
 */
package de.lorrevik.cashdesk

import com.google.gson.GsonBuilder
import de.lorrevik.cashdesk.data.DownloadData
import de.lorrevik.cashdesk.data.UploadData
import de.lorrevik.cashdesk.data.UploadResult
import java.time.LocalDate
import java.time.LocalDateTime
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Headers
import retrofit2.http.POST

interface LorreVikApiService {
    /**
     * Sent as form fields. Repository maps a reply error starting with Outdated version to
     * error_outdated_client.
     */
    @FormUrlEncoded
    @POST("/loaddata.php")
    suspend fun loadData(
        @Field("ident") ident: String,
        @Field("code") code: String,
        @Field("version") version: Int
    ): DownloadData

    /**
     * Takes no ident or code. Repository calls it for training logins and then replaces the
     * event's country.
     */
    @FormUrlEncoded
    @POST("/loaddatatest.php")
    suspend fun loadTestData(@Field("version") version: Int): DownloadData

    /**
     * The body goes through the Gson converter, so its dates use the serializers registered in
     * getInstance.
     */
    @POST("/savejournal.php")
    @Headers("Content-Type: application/json")
    suspend fun uploadJournal(@Body data: UploadData): UploadResult

    companion object {
        /**
         * Cached client, null until the first getInstance call.
         */
        private var apiService: LorreVikApiService? = null
        fun getInstance(): LorreVikApiService {
            if (apiService == null) {

                // Each date type gets both a serializer and a deserializer, so one Gson handles
                // request bodies and replies.
                val gson = GsonBuilder()
                    .setPrettyPrinting()
                    .registerTypeAdapter(LocalDate::class.java, LocalDateDeserializer())
                    .registerTypeAdapter(LocalDate::class.java, LocalDateSerializer())
                    .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeDeserializer())
                    .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeSerializer())
                    .create()


                val retrofit = Retrofit.Builder()
                    .baseUrl("https://www.market-sales.example")
                    .addConverterFactory(
                        GsonConverterFactory.create(
                            gson
                        )
                    )
                    .build()
                apiService = retrofit
                    .create(LorreVikApiService::class.java)
            }
            // Non-null here because the branch above assigned it when it was empty.
            return apiService!!
        }
    }
}
