/*
 * Builds the live channel screen state from the repository's channels and sync flag, the stored
 * favorite ids, and two local inputs: the selected country and the search text. The setters only
 * update the local flows, and the state is rebuilt on each change. toggleFavorite and refresh run
 * store and repository calls in viewModelScope.
 */
package com.zalritia.app.ui.live

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalritia.app.data.local.FavoriteChannelStore
import com.zalritia.app.domain.model.LiveChannel
import com.zalritia.app.domain.repository.LiveRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class LiveChannelsViewModel @Inject constructor(
    private val repository: LiveRepository,
    private val favoriteStore: FavoriteChannelStore,
) : ViewModel() {

    private val _selectedCountry = MutableStateFlow<String?>(null)
    val selectedCountry: StateFlow<String?> = _selectedCountry.asStateFlow()

    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()

    /**
     * Country counts come from the full channel list, so they don't shrink when a country or
     * search is chosen. They are sorted by count descending, then by name: A=3, B=5, C=3 gives B,
     * A, C.
     */
    val uiState: StateFlow<LiveUiState> = combine(
        repository.channels,
        repository.isSyncing,
        _selectedCountry,
        _searchQuery,
        favoriteStore.favoriteIds,
    ) { channels, isSyncing, selectedCountry, searchQuery, favoriteChannelIds ->
        val countries = channels.groupBy { it.countryName }
            .map { (name, items) -> LiveCountry(name = name, count = items.size) }
            .sortedWith(compareByDescending<LiveCountry> { it.count }.thenBy { it.name })

        // Matching uses the trimmed text, while the raw query goes into the state so the search
        // field keeps what was typed. A query of only spaces filters nothing.
        val normalizedQuery = searchQuery.trim()
        // A null country means no country filter, and the search is applied after it.
        val filteredByCountry = selectedCountry?.let { country ->
            channels.filter { channel -> channel.countryName == country }
        } ?: channels
        val filtered = if (normalizedQuery.isBlank()) {
            filteredByCountry
        } else {
            filteredByCountry.filter { channel -> channel.matches(normalizedQuery) }
        }

        LiveUiState(
            countries = countries,
            selectedCountry = selectedCountry,
            filteredChannels = filtered,
            isSyncing = isSyncing,
            favoriteIds = favoriteChannelIds,
            searchQuery = searchQuery,
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), LiveUiState())

    /**
     * Syncs on creation only when the repository holds no channels yet, so a list that is already
     * loaded is reused.
     */
    init {
        if (repository.channels.value.isEmpty()) {
            refresh()
        }
    }

    fun selectCountry(country: String?) {
        _selectedCountry.value = country
    }

    fun onSearchQueryChange(query: String) {
        _searchQuery.value = query
    }

    fun clearSearch() {
        _searchQuery.value = ""
    }

    fun toggleFavorite(id: String) {
        viewModelScope.launch { favoriteStore.toggle(id) }
    }

    fun refresh() {
        viewModelScope.launch { repository.syncChannels() }
    }
}

/**
 * Case-insensitive substring match on any of five fields. For example, "fr" matches a channel
 * whose countryCode is "FR".
 */
internal fun LiveChannel.matches(query: String): Boolean {
    return name.contains(query, ignoreCase = true) ||
        countryName.contains(query, ignoreCase = true) ||
        countryCode.contains(query, ignoreCase = true) ||
        language.contains(query, ignoreCase = true) ||
        group.contains(query, ignoreCase = true)
}
