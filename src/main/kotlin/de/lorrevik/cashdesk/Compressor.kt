/*
 * Converts strings to gzip-compressed bytes and back, with both directions using Kotlin's default
 * UTF-8 charset.
 */
package de.lorrevik.cashdesk

import java.io.ByteArrayOutputStream
import java.util.zip.GZIPInputStream
import java.util.zip.GZIPOutputStream

object Compressor {

    fun compress(request: String): ByteArray? {
        val bos = ByteArrayOutputStream()
        // Closing the writer through use writes the gzip trailer, so it must finish before the
        // buffer is read below.
        GZIPOutputStream(bos).bufferedWriter().use { it.write(request) }
        return bos.toByteArray()
    }

    fun decompress(request: ByteArray): String? =
        GZIPInputStream(request.inputStream()).bufferedReader().use { it.readText() }
}
