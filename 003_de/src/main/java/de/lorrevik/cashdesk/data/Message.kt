/*
 * Pairs a string resource key with optional format arguments and an error flag, and resolves them
 * to display text inside a composable.
 */
package de.lorrevik.cashdesk.data

import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

data class Message(val textKey: StringResource,val params: Array<Any>, val typeError: Boolean = false) {
  constructor(textKey: StringResource, typeError: Boolean = false) : this(textKey = textKey, params = arrayOf(), typeError=typeError)
  /**
   * A single text argument is wrapped as the only format parameter.
   */
  constructor(textKey: StringResource,text: String, typeError: Boolean = false)
    : this(textKey = textKey, params = arrayOf(text), typeError=typeError)
  @Composable
  fun getMessage(): String {
    if (params.isEmpty()) {
      return stringResource(textKey)
    } else {
      return stringResource(textKey, *params)
    }
  }

}
