package de.lorrevik.cashdesk

import co.touchlab.kermit.Logger
import java.io.OutputStream

class ConsoleLogger(val logger: Logger) : OutputStream() {
    val buffer = StringBuffer()
    override fun write(b: Int) {
        val c = b.toChar()
        // Each completed line becomes one error-level log entry; blank lines are dropped and text
        // after the last newline stays buffered.
        if (c == '\n') {
            if (buffer.isNotEmpty()) {
                logger.e { buffer.toString() }
            }
            buffer.setLength(0)
        } else {
            buffer.append(b.toChar())
        }
    }

}
