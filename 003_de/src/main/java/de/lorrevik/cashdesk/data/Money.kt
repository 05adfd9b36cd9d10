package de.lorrevik.cashdesk.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializable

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
   * toInt() truncates toward zero rather than rounding, so float inaccuracy can drop a cent.
   */
  constructor(v:Float) : this() { value = (v * 100).toInt()}
  constructor(v:Double) : this() { value = (v * 100).toInt()}
  constructor(v:String) : this() { value = (v.toDouble() * 100).toInt()}

  override fun toString(): String {
    // Padding to three digits keeps both substrings valid, e.g. 5 becomes "005" and prints as
    // "0.05".
    val asText = value.toString().padStart(3, '0')
    val l = asText.length
    return asText.substring(0, l - 2) + "." + asText.substring(l - 2,l)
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
   * For non-negative amounts, a remainder above 25 rounds up, e.g. 1226 becomes 1250, while 1225
   * becomes 1200.
   */
  fun round50(): Money {
    val m = this.value % 50
    if (m == 0) return this

    if (m > 25) {
      return Money.Companion.fromInternalValue(50*(1 + (this.value / 50)))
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
      return Money.Companion.fromInternalValue(this.value * other.value)
  }

  override fun equals(other: Any?): Boolean {
    if(other == null) return false
    if(other !is Money) return false
    if(value != other.value) return false
    return true
  }


}
