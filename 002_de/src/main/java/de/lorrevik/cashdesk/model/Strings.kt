/*
 * Looks up localized texts in the "strings" resource bundle for the default locale and fills their
 * format placeholders through String.format.
 */
package de.lorrevik.cashdesk.model

import java.util.Locale
import java.util.ResourceBundle

class Strings(val bundle: ResourceBundle) {
    operator fun get(id: String): String {

        return bundle.getString(id)
    }

    operator fun get(id: String, arg: String): String {
        return String.format(bundle.getString(id), arg )
    }
    /**
     * The array is spread into varargs, so each element fills one placeholder in order.
     */
    operator fun get(id: String, args: Array<Any>): String {
        return String.format(bundle.getString(id), *args )
    }

    companion object {
        fun instance(): Strings {
            val locale = Locale.getDefault()
            val bundle = ResourceBundle.getBundle("strings", locale)
            return Strings(bundle)
        }
    }
}
