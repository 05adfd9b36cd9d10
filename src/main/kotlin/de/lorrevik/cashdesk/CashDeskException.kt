/*
 * An exception carrying a user-facing Message; the short constructor wraps its text with the
 * exception string resource.
 */
package de.lorrevik.cashdesk

import cashdesk.composeapp.generated.resources.Res
import cashdesk.composeapp.generated.resources.exception

import de.lorrevik.cashdesk.data.Message

class CashDeskException(text: String, val userMessage: Message): Exception(text) {
    constructor(text: String) : this(text, Message(Res.string.exception, text, true))
}
