package de.lorrevik.cashdesk.data

import kotlinx.datetime.Clock
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.todayIn
import kotlinx.serialization.Serializable

/**
 * Represents an event with various settings and metadata.
 *
 * @property eventId The unique identifier for the event. Default is 0.
 * @property path The path associated with the event. Default is an empty string.
 * @property name The display name of the event. Default is "name".
 * @property date The date of the event. Default is today's date.
 * @property country The country where the event takes place. Default is "de".
 * @property itemsPerNumber The number of items per number to display. Default is 0.
 * @property extMaxPrice Whether to display extended max price. Default is false.
 * @property colorBlock The color block index for UI customization. Default is 0.
 * @property colorSchema The color schema index for UI customization. Default is 0.
 * @property col1name The name of the first column (mandatory column).
 * @property col2show Whether to display the second column. Default is true.
 * @property col2name The name of the second column (optional column).
 * @property col3show Whether to display the third column. Default is false.
 * @property col3name The name of the third column (optional column).
 */
@Serializable
data class EventData(

    val eventId: Int,
    val path: String,
    val name: String,
    val date: LocalDate,
    val country: String,
    val itemsPerNumber: Int,
    val extMaxPrice: Boolean,
    val colorBlock: Int?,
    val colorSchema: Int,

    //column names
    val col1name: String?, //mandatory column
    val col2show: Boolean,  //optional column 1
    val col2name: String?,
    val col3show: Boolean, //optional column  2
    val col3name: String?
) {
    /** Creates an event with the default values listed above; serialization still requires every field. */
    constructor() : this(
        0,
        "",
        "name",
        Clock.System.todayIn(TimeZone.currentSystemDefault()),
        "de",
        0,
        false,
        0,
        0,
        null,
        true,
        null,
        false,
        null
    )
}
