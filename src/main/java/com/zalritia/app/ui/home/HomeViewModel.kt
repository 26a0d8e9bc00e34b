/*
 * Holds the home screen's state in one StateFlow, fed by a content repository and a live-channel
 * repository. On construction it force-loads the first page of every category, starts mirroring
 * live channels and the live sync flag into state, and asks for a channel sync if the channel list
 * is empty at that moment. A load first marks state Loading, then fetches all categories at once.
 * It applies each result in turn, merging that category's items into the sections map and
 * rebuilding the featured list.
 */
package com.zalritia.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalritia.app.common.Resource
import com.zalritia.app.domain.model.Category
import com.zalritia.app.domain.model.Content
import com.zalritia.app.domain.model.sortedByNewestYear
import com.zalritia.app.domain.repository.ContentRepository
import com.zalritia.app.domain.repository.LiveRepository
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class HomeViewModel @Inject constructor(
    private val repository: ContentRepository,
    private val liveRepository: LiveRepository,
) : ViewModel() {

    /**
     * Every write goes through update, so the two live collectors and the load coroutine cannot
     * overwrite each other's fields.
     */
    private val _uiState = MutableStateFlow(HomeUiState())
    val uiState: StateFlow<HomeUiState> = _uiState.asStateFlow()

    init {
        loadSections(force = true)
        observeLive()
        viewModelScope.launch {
            // This reads the channel list once; if it already has items, no sync is started here.
            if (liveRepository.channels.value.isEmpty()) liveRepository.syncChannels()
        }
    }

    /**
     * Each collect suspends while its flow is active, so the two flows need separate coroutines.
     */
    private fun observeLive() {
        viewModelScope.launch {
            liveRepository.channels.collect { list ->
                _uiState.update { it.copy(liveChannels = list) }
            }
        }
        viewModelScope.launch {
            liveRepository.isSyncing.collect { syncing ->
                _uiState.update { it.copy(isLiveSyncing = syncing) }
            }
        }
    }

    /**
     * Only a forced call reloads; startSync() with the default argument does nothing.
     */
    fun startSync(force: Boolean = false) {
        if (force) refresh()
    }

    fun refresh() = loadSections(force = true)

    /**
     * force reaches the repository as forceRefresh, and the Loading reset happens before the
     * coroutine starts.
     */
    fun loadSections(force: Boolean = false) {
        _uiState.update { it.copy(syncState = Resource.Loading, error = null) }
        viewModelScope.launch {
            // Load the first page of every category in parallel.
            val results = coroutineScope {
                Category.entries.map { category ->
                    async {
                        category to repository.getCategoryItems(
                            category = category,
                            page = 1,
                            limit = HOME_CATEGORY_LIMIT,
                            forceRefresh = force,
                        )
                    }
                }.awaitAll()
            }
            // Results are applied in Category.entries order. If A fails and then B succeeds, state
            // goes Error then Success. If A succeeds and then B fails, B's failure is ignored.
            results.forEach { (category, outcome) ->
                outcome
                    .onSuccess { pageData ->
                        _uiState.update { current ->
                            val sections = current.sections + (category to pageData.items)
                            current.copy(
                                syncState = Resource.Success(Unit),
                                sections = sections,
                                featured = buildFeatured(sections),
                                error = null,
                            )
                        }
                    }
                    .onFailure { error ->
                        _uiState.update { current ->
                            if (current.sections.isEmpty() || current.syncState is Resource.Loading) {
                                // Error state is set while no section has loaded or none of this
                                // load has succeeded yet, keeping sections from an earlier load; a
                                // later successful category switches resource back to Success.
                                current.copy(
                                    syncState = Resource.Error(error.message ?: "Unknown"),
                                    error = "لا يوجد اتصال بالخادم",
                                )
                            } else {
                                current
                            }
                        }
                    }
            }
        }
    }

    /**
     * If an id appears in several categories, distinctBy keeps the first occurrence. Three
     * sections of 20 items give at most 60 candidates, cut to 10.
     */
    private fun buildFeatured(sections: Map<Category, List<Content>>): List<Content> =
        sections.values.flatten()
            .distinctBy { it.id }
            .sortedByNewestYear()
            .take(MAX_FEATURED)

    companion object {
        const val HOME_CATEGORY_LIMIT = 20
        const val MAX_FEATURED = 10
    }
}
