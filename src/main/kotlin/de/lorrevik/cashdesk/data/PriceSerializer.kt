package de.lorrevik.cashdesk.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object PriceSerializer : KSerializer<Money> {
  /**
   * The amount is written as a double in currency units, e.g. 1234 cents becomes 12.34; a float
   * would lose cents on large amounts such as 200000.01.
   */
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("de.lorrevik.cashdesk.data.Price", PrimitiveKind.DOUBLE)

  override fun deserialize(decoder: Decoder): Money {
    // Decoding goes through Money(Double), which rounds to whole cents.
    return Money(decoder.decodeDouble())
  }

  override fun serialize(encoder: Encoder, value: Money) {
      encoder.encodeDouble(value.toDouble())
  }
}
