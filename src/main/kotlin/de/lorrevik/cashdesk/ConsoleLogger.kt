package de.lorrevik.cashdesk

import co.touchlab.kermit.Logger
import java.io.ByteArrayOutputStream
import java.io.OutputStream

class ConsoleLogger(val logger: Logger) : OutputStream() {
    // Bytes are collected per line and decoded together, so multi-byte characters stay whole.
    val buffer = ByteArrayOutputStream()
    override fun write(b: Int) {
        val c = b.toChar()
        // Each completed line becomes one error-level log entry; blank lines are dropped and text
        // after the last newline stays buffered.
        if (c == '\n') {
            if (buffer.size() > 0) {
                logger.e { buffer.toString() }
            }
            buffer.reset()
        } else {
            buffer.write(b)
        }
    }

}
