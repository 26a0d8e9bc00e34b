/*
 * Holds the search screen's state as one immutable value whose defaults give an empty query, no
 * filters and searchState starting at Resource.Loading.
 */
package com.zalritia.app.ui.search

import com.zalritia.app.common.Resource
import com.zalritia.app.domain.model.Content

data class SearchUiState(
    val searchQuery: String = "",
    val searchResults: List<Content> = emptyList(),
    val isSearching: Boolean = false,
    val selectedType: String? = null,
    val selectedYear: Int? = null,
    val tempYear: String = "",
    val searchState: Resource<List<Content>> = Resource.Loading,
    val error: String? = null
)
