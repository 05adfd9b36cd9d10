/*
 * Holds one cart line keyed by event, basket and article number, and turns its prices and numbers
 * into display text with the view model's price formatter.
 */
package de.lorrevik.cashdesk.data

import de.lorrevik.cashdesk.model.CashDeskViewModel

data class CartEntryData(
    val eventId: Int,
    val basketNumber: Int,
    val articleNumber: Int,
    val text: String,
    val price: Money?,
    val salesPrice: Money,
    val hint: Message?,
) {
    fun formatPrice(viewModel: CashDeskViewModel): String {
        // The original price is shown in parentheses before the sales price only when it is set
        // and differs from it.
        return if (price == null || price == salesPrice) {
            viewModel.formatPrice(salesPrice)
        } else {
            "(" + viewModel.formatPrice(price) + ") " + viewModel.formatPrice(salesPrice)
        }
    }

    val description: String
        get() = text

    fun formatNumbers(): String {
        return "$basketNumber/$articleNumber"
    }

}
