/*
 * Carries a localized message as a string resource key with optional format arguments and an error
 * flag; the text is only resolved inside a composable call.
 */
package de.lorrevik.cashdesk.data

import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

data class Message(val textKey: StringResource, val params: Array<Any>, val typeError: Boolean = false) {
    constructor(textKey: StringResource, typeError: Boolean = false) : this(textKey, arrayOf(), typeError)
    /**
     * Wraps one string as the sole format argument.
     */
    constructor(textKey: StringResource, text: String, typeError: Boolean = false) : this(textKey, arrayOf(text), typeError)
    @Composable
    fun getMessage(): String {
        // With no arguments, the plain lookup is used; otherwise the arguments fill the resource's
        // placeholders in order.
        if (params.isEmpty()) {
            return stringResource(textKey)
        }
        return stringResource(textKey, *params)
    }
}
