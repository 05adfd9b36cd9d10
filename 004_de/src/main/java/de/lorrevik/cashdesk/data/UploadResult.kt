/*
 * Serializable upload outcome holding the booked count and sum, the error count and texts, and an
 * optional event, items and error message.
 */
package de.lorrevik.cashdesk.data

import kotlinx.serialization.Serializable

@Serializable
data class UploadResult(
    val countBooked :Int = 0,
    @Serializable(with = PriceSerializer::class) val sumBooked:Money = Money(),
    val countError:Int = 0,
    val errorTexts:Array<String>? = null,
    val event:EventData? = null,
    val items:List<ItemData>?=null,
    val error:String? = null
) {
    /**
     * Reports only countBooked and leaves every other field out.
     */
    fun getOverview(): String {
        return "count: ${countBooked}"
    }
}
