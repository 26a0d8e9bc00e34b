/*
 * Holds the search screen's state in one flow and runs searches against ContentRepository. Every
 * input updates the state first. search then snapshots that state, cancels any running search and
 * starts a new one for page 1, so only the latest request's outcome is written back.
 */
package com.zalritia.app.ui.search

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalritia.app.common.Resource
import com.zalritia.app.domain.repository.ContentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class SearchViewModel @Inject constructor(
    private val repository: ContentRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SearchUiState())
    val uiState: StateFlow<SearchUiState> = _uiState.asStateFlow()

    private var searchJob: Job? = null

    fun onQueryChange(query: String) {
        // Only stores the text; no search runs until search is called.
        _uiState.update { it.copy(searchQuery = query) }
    }

    /** null for every type, else "movie" or "series"; searches again with the current query. */
    fun selectType(type: String?) {
        _uiState.update { it.copy(selectedType = type) }
        search()
    }

    /** Keeps the typed text; a number becomes the applied year, an empty field clears it. */
    fun onYearChange(text: String) {
        // Trimmed before parsing: " 2016" applies 2016. "20x" gives null and, because it is not
        // blank, leaves selectedYear and the results as they were.
        val year = text.trim().toIntOrNull()
        _uiState.update { it.copy(tempYear = text) }
        if (text.isBlank() || year != null) {
            _uiState.update { it.copy(selectedYear = year) }
            search()
        }
    }

    fun search() {
        // Read before the update below, so the request uses the inputs as they stand at this call.
        val state = _uiState.value
        searchJob?.cancel()
        _uiState.update { it.copy(isSearching = true, searchState = Resource.Loading, error = null) }
        searchJob = viewModelScope.launch {
            repository.searchContent(
                search = state.searchQuery,
                type = state.selectedType,
                year = state.selectedYear,
                page = 1,
            ).onSuccess { page ->
                _uiState.update {
                    // Results and Success carry the same list, and page 1 replaces any earlier
                    // results entirely.
                    it.copy(isSearching = false, searchResults = page.items, searchState = Resource.Success(page.items))
                }
            }.onFailure { error ->
                val message = error.message ?: "تعذر البحث"
                // Failure empties the results and sets both error and Resource.Error to one
                // message. That message falls back to a fixed text when the exception has none.
                _uiState.update {
                    it.copy(isSearching = false, searchResults = emptyList(), searchState = Resource.Error(message), error = message)
                }
            }
        }
    }
}
