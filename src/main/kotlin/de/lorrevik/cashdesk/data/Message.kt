/*
 * Pairs a string resource key with format arguments and an error flag; the secondary constructors
 * supply either no arguments or a single string.
 */
package de.lorrevik.cashdesk.data

import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

data class Message(
    val textKey: StringResource,
    val params: Array<Any>,
    val typeError: Boolean = false,
) {
    constructor(
        textKey: StringResource,
        typeError: Boolean = false
    ): this(textKey, arrayOf(), typeError)

    constructor(
        textKey: StringResource,
        text: String,
        typeError: Boolean = false
    ): this(textKey, arrayOf(text), typeError)

    @Composable
    fun getMessage(): String {
        // With no arguments the key is resolved plainly; otherwise the arguments are spread into
        // the formatting overload.
        return if(params.isEmpty())
            stringResource(textKey)
        else
            stringResource(textKey, *params)
    }
}
