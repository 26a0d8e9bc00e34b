package com.zalritia.app.ui.category

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalritia.app.domain.model.Category
import com.zalritia.app.domain.model.Content
import com.zalritia.app.domain.repository.ContentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class CategoryUiState(
    val items: List<Content> = emptyList(),
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val hasMore: Boolean = false,
    val page: Int = 0,
    val selectedYear: Int? = null,
    val error: String? = null,
)

@HiltViewModel
class CategoryViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: ContentRepository,
) : ViewModel() {

    val category: Category? = savedStateHandle.get<String>("categoryValue")?.let { Category.fromValue(it) }

    private val _uiState = MutableStateFlow(CategoryUiState())
    val uiState: StateFlow<CategoryUiState> = _uiState.asStateFlow()

    private var loadJob: Job? = null

    init {
        if (category == null) _uiState.update { it.copy(error = "القسم غير معروف") } else loadFirstPage(forceRefresh = false)
    }

    fun refresh() = loadFirstPage(forceRefresh = true)

    /** A null year shows every year; only categories with the year filter take one. */
    fun selectYear(year: Int?) {
        if (category?.yearFiltered != true || year == _uiState.value.selectedYear) return
        _uiState.update { it.copy(selectedYear = year) }
        loadFirstPage(forceRefresh = false)
    }

    /** Loads the next page while the last one was full and nothing is loading. */
    fun loadMore() {
        val state = _uiState.value
        if (!state.hasMore || state.isLoading || state.isLoadingMore) return
        load(page = state.page + 1, forceRefresh = false)
    }

    private fun loadFirstPage(forceRefresh: Boolean) {
        _uiState.update { it.copy(items = emptyList(), page = 0, hasMore = false) }
        load(page = 1, forceRefresh = forceRefresh)
    }

    private fun load(page: Int, forceRefresh: Boolean) {
        val category = category ?: return
        loadJob?.cancel()
        _uiState.update { it.copy(isLoading = page == 1, isLoadingMore = page > 1, error = null) }
        loadJob = viewModelScope.launch {
            repository.getCategoryItems(
                category = category,
                page = page,
                limit = PAGE_SIZE,
                year = _uiState.value.selectedYear,
                forceRefresh = forceRefresh,
            ).onSuccess { result ->
                _uiState.update {
                    it.copy(
                        items = (if (page == 1) result.items else it.items + result.items).distinctBy { item -> item.id },
                        page = page,
                        hasMore = result.hasMore,
                        isLoading = false,
                        isLoadingMore = false,
                    )
                }
            }.onFailure { error ->
                // A failed later page keeps the items already shown.
                _uiState.update {
                    it.copy(isLoading = false, isLoadingMore = false, error = error.message ?: "تعذر تحميل المحتوى")
                }
            }
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
