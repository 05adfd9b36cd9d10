/*
 * Declares default Material Typography and Shapes once, as top-level values for the theme.
 */
package de.lorrevik.cashdesk.ui.theme

import androidx.compose.material.Shapes
import androidx.compose.material.Typography

// The plainest Material values, shared by both palettes of LorreVikCashDeskTheme.
val Typography = Typography()
val Shapes = Shapes()
