/*
 * Forwards Kermit log calls to java.util.logging, using a Logger named after the tag, a Level
 * mapped from the Kermit severity and the tag prefixed to the message, with the throwable attached
 * when present.
 */
package de.lorrevik.cashdesk

import co.touchlab.kermit.LogWriter
import co.touchlab.kermit.Severity

import java.util.logging.Level
import java.util.logging.Logger

class KermitLogWriter(): LogWriter() {

    /**
     * Assert and Warn both become WARNING, while Debug and Verbose become FINE and FINEST, which
     * the default INFO threshold of java.util.logging hides.
     */
    fun getLevel(severity: Severity): Level = when (severity) {
            Severity.Info -> Level.INFO
            Severity.Assert -> Level.WARNING
            Severity.Debug -> Level.FINE
            Severity.Error -> Level.SEVERE
            Severity.Warn -> Level.WARNING
            Severity.Verbose -> Level.FINEST
        }

    override fun log(severity: Severity, message: String, tag: String, throwable: Throwable?) {
        if(throwable!=null) {
            Logger.getLogger(tag).log(getLevel(severity), "$tag $message", throwable)
        } else {
            Logger.getLogger(tag).log(getLevel(severity), "$tag $message")
        }
    }
}
