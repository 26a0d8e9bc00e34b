/*
 * Keeps only the repository's channels whose id is in the stored favorite set, and exposes them
 * with that set and the sync flag. toggleFavorite writes to the store, and the changed ids flow
 * back through the combined state.
 */
package com.zalritia.app.ui.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalritia.app.data.local.FavoriteChannelStore
import com.zalritia.app.domain.repository.LiveRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class FavoriteChannelsViewModel @Inject constructor(
    repository: LiveRepository,
    private val favoriteStore: FavoriteChannelStore,
) : ViewModel() {
    /**
     * Subscribers see the empty default until every source has emitted once, and the sources stay
     * collected for 5 s after the last subscriber leaves.
     */
    val uiState: StateFlow<FavoriteChannelsUiState> = combine(
        repository.channels,
        favoriteStore.favoriteIds,
        repository.isSyncing,
    ) { channels, favoriteIds, isSyncing ->
        FavoriteChannelsUiState(
            channels = channels.filter { it.id in favoriteIds },
            favoriteIds = favoriteIds,
            isSyncing = isSyncing,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), FavoriteChannelsUiState())

    fun toggleFavorite(id: String) {
        viewModelScope.launch { favoriteStore.toggle(id) }
    }
}
