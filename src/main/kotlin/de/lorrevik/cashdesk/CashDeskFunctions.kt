/*
 * Suggests amounts a customer might hand over for a cart total, returning at most max entries. A
 * total that is zero or negative gives an empty list.
 */
package de.lorrevik.cashdesk

import de.lorrevik.cashdesk.data.Money

/**
 * Builds suggestions from digit slices of the total. Example, 1234: cent 234, cent2 234, rest 10,
 * add 0. This yields Money(15), then Money(20), then Money(50), and stops at 3.
 */
fun calcGivenSuggestionsX(cartTotal: Money, max: Int = 3): List<Money> {
    val result = mutableListOf<Money>()
    if (cartTotal.internalValue <= 0) return result
    val total = cartTotal.internalValue
    val cent = (cartTotal.internalValue % 500)
    val cent2 = (total % 1000)
    val rest = (total / 1000) % 10 * 10
    val add = (total / 10000)*100

    if (cent > 0 && cent2 < 500) {
        result.add(Money(add + rest + 5))
    }

    if (result.size < max && rest < 10) {
        result.add(Money(add + 10))
    }

    if (result.size < max && rest < 20) {
        result.add(Money(add + 20))
    }

    if (result.size < max && rest < 50) {
        result.add(Money(add + 50))
    }

    if (result.size < max && rest >= 20 ) {
        result.add(Money(add + rest + 10))
    }
    return result
}

/**
 * For each step from 5 to 200, the next multiple above the total is added unless the total divides
 * exactly by 100 times that step. A suggestion that contains finds in the list is skipped.
 * Example, 1234: 15, then 20, then 20 again (skipped), then 50, which reaches max.
 */
fun calcGivenSuggestions(cartTotal: Money, max: Int = 3): List<Money> {
    val result = mutableListOf<Money>()
    if (cartTotal.internalValue <= 0) return result
    val total = cartTotal.internalValue
    if (total % 500 != 0) {
        val fiveSuggestion = Money(5 * ((total / 500) + 1))
        result.add(fiveSuggestion)
    }
    if (result.size < max && total % 1000 != 0) {
        val tenSuggestion = Money(10 * ((total / 1000) + 1))
        if (!result.contains(tenSuggestion)) {result.add(tenSuggestion)}
    }
    if (result.size < max && total % 2000 != 0 ) {
        val twentySuggestion = Money(20 * ((total / 2000) + 1) )
        if (!result.contains(twentySuggestion)) {result.add(twentySuggestion)}
    }
    if (result.size < max && total % 5000 != 0) {
        val fiftySuggestion = Money(50 * ((total / 5000) + 1) )
        if (!result.contains(fiftySuggestion)) {result.add(fiftySuggestion)}
    }
    if (result.size < max && total % 10000 != 0) {
        val hundredSuggestion = Money(100 * ((total / 10000) + 1) )
        if (!result.contains(hundredSuggestion)) {result.add(hundredSuggestion)}
    }
    // A total that divides exactly by 20000 also divides by every smaller divisor, so no
    // suggestion is added and the list is empty.
    if (result.size < max && total % 20000 != 0) {
        val twoHundredSuggestion =Money(200 * ((total / 20000) + 1) )
        if (!result.contains(twoHundredSuggestion)) {result.add(twoHundredSuggestion)}
    }
    return result
}
