/*
 * An exception that carries a user-facing Message; the single-text constructor builds one with
 * "exception" as its first argument.
 */
package de.lorrevik.cashdesk

import de.lorrevik.cashdesk.data.Message

class CashDeskException(text: String, val userMessage: Message) : Exception(text) {
    constructor(text: String) : this(text, Message("exception", text, true))
}
