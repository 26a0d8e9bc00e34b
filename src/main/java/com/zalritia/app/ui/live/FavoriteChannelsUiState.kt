/*
 * Immutable snapshot of the favorites screen: favorite channels, their ids and the sync flag.
 */
package com.zalritia.app.ui.live

import com.zalritia.app.domain.model.LiveChannel

data class FavoriteChannelsUiState(
    val channels: List<LiveChannel> = emptyList(),
    val favoriteIds: Set<String> = emptySet(),
    val isSyncing: Boolean = false,
)
