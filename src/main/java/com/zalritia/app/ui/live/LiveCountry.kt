/*
 * Pairs a country name with a count, one entry of LiveUiState.countries.
 */
package com.zalritia.app.ui.live

data class LiveCountry(
    val name: String,
    val count: Int,
)
