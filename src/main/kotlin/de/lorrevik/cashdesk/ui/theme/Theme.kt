/*
 * Defines dark and light Material color palettes from the shared color constants. The theme
 * composable picks one by the darkTheme flag and wraps its content in MaterialTheme with that
 * palette plus Typography and Shapes.
 */
package de.lorrevik.cashdesk.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Nav colors serve as accents over Dark_bg. Content is white on every role except error, where it
 * is black on yellow. The three-int Color calls give red, green and blue, with alpha left opaque.
 */
private val DarkColorPalette = darkColors(
    primary = Nav_color,
    primaryVariant = Dark_fg,
    secondary = Nav_bg,
    secondaryVariant = Nav_bg,
    background = Dark_bg,
    surface = Color(0x7f,0x4f,0x4f),
    error = Color(0xff,0xff,0x00),
    onPrimary = Color.White,
    onSecondary = Color.White,
    onBackground = Color.White,
    onSurface = Color.White,
    onError = Color.Black
    )

/**
 * Shares the primary and secondary accents with the dark palette. It differs in background,
 * surface, error and their on-colors.
 */
private val LightColorPalette = lightColors(
    primary = Nav_color,
    primaryVariant = Nav_color,
    secondary = Nav_bg,
    secondaryVariant = Nav_bg,
    background = Color.White,
    surface = Light,
    error = Color.Red,
    onPrimary = Color.White,
    onSecondary = Color.White,
    onBackground = Color.Black,
    onSurface = Color.Black,
    onError = Color.White
)

@Composable
fun LorreVikCashDeskTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // darkTheme defaults to the system setting, so a caller that passes nothing, such as main,
    // follows the OS appearance.
    val colors = if (darkTheme) {
        DarkColorPalette
    } else {
        LightColorPalette
    }

    MaterialTheme(
        colors = colors,
        typography = Typography,
        shapes = Shapes,
        content = content
    )
}
