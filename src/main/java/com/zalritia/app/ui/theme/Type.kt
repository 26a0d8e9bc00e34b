package com.zalritia.app.ui.theme

import androidx.compose.material3.Typography

/**
 * Material 3's default type scale; OnXTheme hands it to MaterialTheme.
 */
val Typography = Typography()
