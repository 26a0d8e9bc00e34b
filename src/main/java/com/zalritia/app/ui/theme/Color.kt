/*
 * Color constants for the app theme; Theme.kt assigns every one of them to a dark scheme role.
 */
package com.zalritia.app.ui.theme

import androidx.compose.ui.graphics.Color

// ZalriTia color palette - dark theme
val DeepBlack = Color(0xFF0A0A0F)
val SurfaceDark = Color(0xFF14141C)
val CardDark = Color(0xFF1D1D28)
val AccentRed = Color(0xFFE50914)
val AccentGold = Color(0xFFF5C518)
val TextPrimary = Color(0xFFF5F5F5)
val TextSecondary = Color(0xFF9E9EA8)
