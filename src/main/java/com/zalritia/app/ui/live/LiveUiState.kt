/*
 * Immutable live-screen snapshot; its defaults describe an empty, idle screen with no country
 * selected and a blank search.
 */
package com.zalritia.app.ui.live

import com.zalritia.app.domain.model.LiveChannel

data class LiveUiState(
    val countries: List<LiveCountry> = emptyList(),
    val selectedCountry: String? = null,
    val filteredChannels: List<LiveChannel> = emptyList(),
    val isSyncing: Boolean = false,
    val favoriteIds: Set<String> = emptySet(),
    val searchQuery: String = "",
)
