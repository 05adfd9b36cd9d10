/*
 * Forwards Kermit log calls to java.util.logging, using the Kermit tag as the logger name and
 * mapping each severity to a JUL level.
 */
package de.lorrevik.cashdesk

import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity
import java.util.logging.Level
import java.util.logging.Logger

class KermitLogWriter : LogWriter() {

    /**
     * Assert shares WARNING with Warn, and Verbose maps to FINEST, below Debug's FINE.
     */
    fun getLevel(severity: Severity) = when (severity) {
        Severity.Info -> Level.INFO
        Severity.Debug -> Level.FINE
        Severity.Warn -> Level.WARNING
        Severity.Error -> Level.SEVERE
        Severity.Assert -> Level.WARNING
        Severity.Verbose -> Level.FINEST
    }

    override fun log(
        severity: Severity,
        message: String,
        tag: String,
        throwable: Throwable?
    ) {
        // The message is prefixed with the tag, and the throwable is passed only when one is
        // present.
        throwable?.let {
            Logger.getLogger(tag).log(getLevel(severity), "$tag $message", throwable)
        }
            ?: Logger.getLogger(tag).log(getLevel(severity), "$tag $message")
    }


}
