/*
 * Desktop entry point: starts a Compose application whose window content comes from
 * CashDeskApp.appContent.
 */
package de.lorrevik.cashdesk

import androidx.compose.runtime.Composable
import androidx.compose.ui.window.ApplicationScope
import androidx.compose.ui.window.application

fun main() = application {
        CashDeskWindow()

}

@Composable
fun ApplicationScope.CashDeskWindow() = CashDeskApp.appContent(this)
