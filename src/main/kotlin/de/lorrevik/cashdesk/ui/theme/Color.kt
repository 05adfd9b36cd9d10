/*
 * Opaque color constants that Theme.kt combines into dark and light palettes.
 */
package de.lorrevik.cashdesk.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * Literals are 0xAARRGGBB with alpha FF.
 */
val Nav_bg = Color(0xFFFFA460)
val Nav_color = Color(0xFFFF8000)
val Error_color = Color(0xFFFF6A00)


// Dark palette
val Dark_bg = Color(0xFFA0460A)
val Dark_fg = Color(0xFFFFFFFF)

// Light Palette
val Light   = Color(0xFFEFEFEF)
