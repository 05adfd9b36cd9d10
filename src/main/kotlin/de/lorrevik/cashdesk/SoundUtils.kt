/*
 * Plays a sine tone synchronously. Each call opens a signed 8-bit mono line at SAMPLE_RATE and
 * writes one sample at a time. It drains the line before closing it, so the call blocks until the
 * sound ends.
 */
package de.lorrevik.cashdesk

import javax.sound.sampled.AudioFormat
import javax.sound.sampled.AudioSystem
import javax.sound.sampled.LineUnavailableException

object SoundUtils {
    var SAMPLE_RATE = 8000f


    @JvmOverloads
    @Throws(LineUnavailableException::class)
    fun tone(
        hz: Int,
        msecs: Int,
        vol: Double = 1.0
    ) {
        val buf = ByteArray(1)
        val af = AudioFormat(
            SAMPLE_RATE,  //sampleRate
            8,  //sampleSizeInBits
            1,  //channels
            true,  //signed
            false
        ) //bigEndian
        val sdl = AudioSystem.getSourceDataLine(af)
        sdl.open(af)
        sdl.start()
        // Writes msecs*8 samples, so 8 samples make one millisecond only at the default 8000 rate.
        for (i in 0..msecs * 8 - 1) {
            val angle = i / (SAMPLE_RATE / hz) * 2.0 * Math.PI
            buf[0] = (Math.sin(angle) * 127f * vol).toInt().toByte()
            sdl.write(buf, 0, 1)
        }
        sdl.drain()
        sdl.stop()
        sdl.close()
    }
}
