package de.lorrevik.cashdesk

import androidx.compose.ui.window.application

/**
 * Compose Desktop entry point. The app ends once no window remains open.
 */
fun main() = application {
        CashDeskWindow()

}
