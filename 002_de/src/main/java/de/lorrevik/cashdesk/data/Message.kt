/*
 * Pairs a text key with format arguments and an error flag, and turns them into display text
 * through the view model.
 */
package de.lorrevik.cashdesk.data

import androidx.compose.runtime.Composable
import de.lorrevik.cashdesk.model.CashDeskViewModel

data class Message(val textKey: String, val params: Array<Any>, val typeError: Boolean = false) {
  constructor(textKey: String, typeError: Boolean = false) : this(textKey, emptyArray(), typeError)

  constructor(textKey: String, text: String, typeError: Boolean = false) : this(textKey, arrayOf(text), typeError)

  /**
   * Uses the argument overload only when params is non-empty, and must be called from inside a
   * composition.
   */
  @Composable
  fun getMessage(viewModel: CashDeskViewModel): String =
    if (params.isEmpty()) viewModel.string(textKey) else viewModel.string(textKey, params)

}
