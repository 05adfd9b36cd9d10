/*
 * Represents an amount of money as an integer count of hundredths, built from whole units,
 * decimals or text; arithmetic and rounding build their results through fromInternalValue, while
 * setInternalValue changes the receiver itself.
 */
package de.lorrevik.cashdesk.data

import kotlinx.serialization.Serializable
import kotlin.math.roundToInt

@Serializable(with = PriceSerializer::class)
class Money() {
    /**
     * Amount in hundredths: 12.34 is stored as 1234.
     */
    var value = 0

    constructor(v: Int) : this() {
        // Whole units, so 3 becomes 300.
        value = v * 100
    }

    constructor(v: Float) : this() {
        // Rounds to the nearest hundredth, so 1.5f becomes 150.
        value = (v * 100).roundToInt()
    }

    constructor(v: Double) : this() {
        value = (v * 100).roundToInt()
    }

    constructor(v: String) : this() {
        value = (v.toDouble() * 100).roundToInt()
    }

    override fun toString(): String {
        // pad to at least three digits so values below 1.00 keep their leading zero
        val sign = if (this.value < 0) "-" else ""
        // Widening to Long before abs keeps Int.MIN_VALUE positive.
        val v: String = kotlin.math.abs(this.value.toLong()).toString().padStart(3, '0')
        val l = v.length
        // 5 pads to 005 and yields 0.05; -1234 yields -12.34.
        return sign + v.substring(0, l - 2) + "." + v.substring(l - 2)
    }

    /**
     * Integer division drops the fraction toward zero: 199 gives 1, -150 gives -1.
     */
    fun toInt(): Int = value / 100
    fun toFloat(): Float = this.value.toFloat() / 100
    fun toDouble(): Double = this.value.toDouble() / 100


    /**
     * Sets hundredths directly, changing this instance and returning it.
     */
    fun setInternalValue(v: Int): Money {
        this.value = v;
        return this;
    }

    val internalValue get() = value

    fun negate(): Money {
        return fromInternalValue(-this.value)
    }

    val isZero: Boolean
        get() = this.value == 0

    val isNegative: Boolean
        get() = this.value < 0

    fun abs(): Money {
        // Non-negative amounts return the same instance rather than a copy.
        return if (this.value >= 0) this else fromInternalValue(-this.value);
    }

    fun round50(): Money {
        // Nearest multiple of 50; a remainder of exactly 25 rounds toward zero: 125 gives 100, 126
        // gives 150, -126 gives -150.
        val m = this.value % 50
        if (m == 0) return this
        var b = this.value / 50
        if (m > 25) b++
        if (m < -25) b--
        return fromInternalValue(50 * b)
    }

    fun round(base: Int): Money {
        if (base < 2) return this
        // Halfway remainders round toward zero: with base 100, 150 gives 100 and 151 gives 200.
        val m = this.value % base
        if (m == 0) return this
        var b = this.value / base
        if (m > base / 2) b++
        if (m < -base / 2) b--
        return fromInternalValue(base * b)
    }

    fun getPercent(percent: Int): Money {
        // Integer division truncates: 1999 at 15 percent gives 299.
        return fromInternalValue(this.value * percent / 100)
    }

    fun addPercent(percent: Int): Money {
        return fromInternalValue(this.value + this.value * percent / 100)
    }

    operator fun compareTo(other: Money) = this.value.compareTo(other.value)

    operator fun plus(other: Money) = fromInternalValue(this.value + other.value)

    operator fun minus(other: Money) = fromInternalValue(this.value - other.value)

    // Both factors are in hundredths, so the product is scaled back by 100.
    operator fun times(other: Money) = fromInternalValue(this.value * other.value / 100)

    override fun equals(other: Any?): Boolean {
        if (other == null) return false;
        if (other !is Money) return false;
        return this.value.equals(other.value);
    }

    override fun hashCode() = value

    companion object {

        fun fromInternalValue(value: Int): Money {
            return Money().setInternalValue(value)
        }

        val ZERO = Money()
    }
}
