/*
 * Holds one cart line's numbers, prices, fee and hint, and builds its display texts, leaving money
 * formatting to the view model.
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
    val buyerFee: Money,
    val hint: Message?,
) {
    val description: String get() = text

    // Shows the original price in parentheses when it differs from the sales price
    fun formatPrice(viewModel: CashDeskViewModel): String {
        // A null or unchanged price shows the sales price alone.
        if (price != null && price != salesPrice) {
            return "(${viewModel.formatPrice(price)}) ${viewModel.formatPrice(salesPrice)}"
        }
        return viewModel.formatPrice(salesPrice)
    }

    /**
     * Basket 12, article 7 gives "12/7".
     */
    fun formatNumbers(): String = "$basketNumber/$articleNumber"

}
