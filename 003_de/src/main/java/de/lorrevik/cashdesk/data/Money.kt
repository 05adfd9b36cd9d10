package de.lorrevik.cashdesk.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable
import kotlin.math.roundToInt

@Serializable(with=PriceSerializer::class)
class Money() {
  // amount in cents
  var value: Int = 0

  companion object {
    fun fromInternalValue(value: Int): Money {
      return Money().setInternalValue(value)
    }
  }

  /**
   * Whole currency units, so Money(3) holds 300 cents; use fromInternalValue to pass cents
   * directly.
   */
  constructor(v:Int) : this() { value = v * 100}
  /**
   * Rounded to the nearest cent, so float inaccuracy (0.29 * 100 = 28.999...) drops no cent.
   */
  constructor(v:Float) : this() { value = (v * 100).roundToInt()}
  constructor(v:Double) : this() { value = (v * 100).roundToInt()}
  constructor(v:String) : this() { value = (v.toDouble() * 100).roundToInt()}

  override fun toString(): String {
    // Padding to three digits keeps both substrings valid, e.g. 5 becomes "005" and prints as
    // "0.05"; the sign goes in front of the padded digits, so -5 prints as "-0.05".
    val sign = if (value < 0) "-" else ""
    val asText = kotlin.math.abs(value.toLong()).toString().padStart(3, '0')
    val l = asText.length
    return sign + asText.substring(0, l - 2) + "." + asText.substring(l - 2,l)
  }
  fun toInt() = (value / 100)
  fun toFloat() = (value.toFloat() / 100.0f)
  fun toDouble() = (value.toDouble() / 100.0)

  fun getInternalValue(): Int {
    return this.value
  }

  fun setInternalValue(v:Int): Money {
    this.value = v
    return this
  }

  fun negate():Money {
    return Money.Companion.fromInternalValue(-value)
  }
  fun abs(): Money {
      // A non-negative amount returns this same mutable instance, not a copy.
      if (this.value >= 0) return this
    return Money.Companion.fromInternalValue(-value)
  }
  /**
   * A remainder above 25 rounds away from zero, e.g. 1226 becomes 1250 and -1226 becomes -1250,
   * while 1225 becomes 1200.
   */
  fun round50(): Money {
    val m = this.value % 50
    if (m == 0) return this

    if (m > 25) {
      return Money.Companion.fromInternalValue(50*(1 + (this.value / 50)))
    } else if (m < -25) {
      return Money.Companion.fromInternalValue(50*((this.value / 50) - 1))
    } else {
      return Money.Companion.fromInternalValue(50*((this.value / 50)))
    }
  }

  operator fun compareTo(other: Money): Int = value.compareTo(other.value)

  operator fun plus(other: Money): Money {
      return Money.Companion.fromInternalValue(this.value + other.value)
  }
  operator fun minus(other: Money): Money {
      return Money.Companion.fromInternalValue(this.value - other.value)
  }
  operator fun times(other: Money): Money {
      // both factors are in cents, so the product is scaled back by 100
      return Money.Companion.fromInternalValue(this.value * other.value / 100)
  }

  override fun equals(other: Any?): Boolean {
    if(other == null) return false
    if(other !is Money) return false
    if(value != other.value) return false
    return true
  }

  override fun hashCode(): Int = value


}
