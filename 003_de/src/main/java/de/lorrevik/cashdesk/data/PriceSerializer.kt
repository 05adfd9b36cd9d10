package de.lorrevik.cashdesk.data

import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

object PriceSerializer : KSerializer<Money> {
  /**
   * The amount is written as a float in currency units, e.g. 1234 cents becomes 12.34.
   */
  override val descriptor: SerialDescriptor = PrimitiveSerialDescriptor("de.lorrevik.cashdesk.data.Price", PrimitiveKind.FLOAT)

  override fun deserialize(decoder: Decoder): Money {
    // Decoding goes through Money(Float), which rounds to whole cents.
    return Money(decoder.decodeFloat())
  }

  override fun serialize(encoder: Encoder, value: Money) {
      encoder.encodeFloat(value.toFloat())
  }
}
