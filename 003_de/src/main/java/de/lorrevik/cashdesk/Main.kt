/*
 * Starts a Compose desktop application whose single window, titled Lorrevik, shows App and ends
 * the application when closed.
 */
package de.lorrevik.cashdesk

import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application

fun main() {
    return application {
        Window(
            onCloseRequest = ::exitApplication,
            title = "Lorrevik",
        ) {
            App()
        }
    }
}
