/*
 * Supplies the JVM platform and Money formatting through java.text.NumberFormat. Its file helpers
 * wrap a path string in a FilePosition and hand each call to java.io.File.
 */
package de.lorrevik.cashdesk

import de.lorrevik.cashdesk.data.Money
import java.io.File
import java.text.NumberFormat

fun getPlatform(): Platform = JVMPlatform()

data class FilePosition(val path: String)


/**
 * Uses the default locale. In an English locale, 1234.5 prints as 1,234.50 with forceCents and as
 * 1,234.5 without it.
 */
fun Money.format(showCurrency: Boolean = false, forceCents: Boolean = true): String {
    val f = if (showCurrency) NumberFormat.getCurrencyInstance() else NumberFormat.getInstance()

    // Tausendertrennzeichen einschalten
    f.isGroupingUsed = true

    // Bei forceCents immer 2 Nachkommastellen anzeigen
    if (forceCents) {
        f.minimumFractionDigits = 2
    } else {
        f.minimumFractionDigits = 0
    }
    // Höchstens 2 Nachkommastellen
    f.maximumFractionDigits = 2

    // NumberFormat rounds to two digits in its default half-even mode.
    return f.format(toDouble())
}

fun FilePosition.exists(): Boolean {
    return File(path).exists()
}

/**
 * Also returns false when the directory already exists.
 */
fun FilePosition.mkdirs(): Boolean {
    return File(path).mkdirs()
}

/**
 * Replaces the whole contents, while append adds to the end.
 */
fun FilePosition.write(data: String) {
    File(path).writeText(data)
}

fun FilePosition.append(data: String) {
    File(path).appendText(data)
}

fun FilePosition.readText(): String {
    return File(path).readText()
}
