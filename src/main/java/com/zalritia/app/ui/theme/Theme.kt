/*
 * Wraps composable content in MaterialTheme with one fixed dark scheme, so descendants reading
 * MaterialTheme.colorScheme get these palette colors.
 */
package com.zalritia.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable

/**
 * Color roles not set here keep the defaults of darkColorScheme.
 */
private val DarkColorScheme = darkColorScheme(
    primary = AccentRed,
    onPrimary = TextPrimary,
    secondary = AccentGold,
    background = DeepBlack,
    onBackground = TextPrimary,
    surface = SurfaceDark,
    onSurface = TextPrimary,
    surfaceVariant = CardDark,
    onSurfaceVariant = TextSecondary
)

@Composable
fun OnXTheme(
    content: @Composable () -> Unit
) {
    // No light scheme or system setting is consulted, so every caller gets DarkColorScheme.
    MaterialTheme(
        colorScheme = DarkColorScheme,
        typography = Typography,
        content = content
    )
}
