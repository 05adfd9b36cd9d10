/*
 * Pins how Money behaves: it parses text, floats, doubles and ints into an internal cent count and
 * prints it back with two decimals. It reads and writes JSON as plain currency numbers and rounds
 * to steps.
 */
package de.lorrevik.cashdesk

import de.lorrevik.cashdesk.data.Money
import de.lorrevik.cashdesk.data.UploadResult
import kotlinx.serialization.json.Json
import org.junit.Test
import kotlin.test.assertEquals

class MoneyTest {
    @Test
    fun parsingKeepsTheCents() {
        // 0.29f is not exact as a float, so getting 29 from it and from the double shows the
        // conversion rounds to the nearest cent rather than cutting.
        assertEquals(listOf(29, 29, 29, 1234, -1005, 500), listOf(Money("0.29"), Money(0.29f), Money(0.29), Money("12.34"),
            Money("-10.05"), Money(5)).map { it.internalValue })
        assertEquals(listOf("0.29", "0.05", "-12.34"), listOf(Money("0.29"), Money.fromInternalValue(5),
            Money.fromInternalValue(-1234)).map { it.toString() })
        // equal amounts are one key in a set or map
        assertEquals(1, setOf(Money("0.29"), Money(0.29f), Money(0.29)).size)
    }

    @Test
    fun jsonPricesAreCurrencyUnits() {
        val result = Json.decodeFromString<UploadResult>("""{"countBooked":2,"sumBooked":0.29}""")
        assertEquals(Money("0.29"), result.sumBooked)
        assertEquals("12.34", Json.encodeToString(Money.serializer(), Money("12.34")))
        // large amounts keep their cents both ways
        assertEquals("200000.01", Json.encodeToString(Money.serializer(), Money("200000.01")))
        assertEquals(Money("200000.01"), Json.decodeFromString(Money.serializer(), "200000.01"))
    }

    @Test
    fun roundingRules() {
        // A value exactly halfway, 125, rounds toward zero to 100, and 126 rounds away to 150;
        // negatives mirror this.
        assertEquals(listOf(100, 150, -100, -150), listOf(125, 126, -125, -126).map { Money.fromInternalValue(it).round50().internalValue })
        assertEquals(listOf(1000, 1100, -1100), listOf(1049, 1051, -1051).map { Money.fromInternalValue(it).round(100).internalValue })
        assertEquals(Money(3), Money("1.50") * Money(2))
        // 10 percent of 999 is 99.9 and comes out as 99, so the fraction is dropped.
        assertEquals(99, Money.fromInternalValue(999).getPercent(10).internalValue)
    }
}
