/*
 * Lays out the search screen around SearchViewModel's single uiState. A query field, type chips
 * and a year field feed the view model; the body below shows a spinner, an error, an empty message
 * or a grid of results. Typing in the query only updates state. A search runs on the keyboard's
 * search action, the trailing icon, a chip tap or an applied year. Tapping a result passes its
 * Content to onContentClick.
 */
package com.zalritia.app.ui.search

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.zalritia.app.common.Resource
import com.zalritia.app.domain.model.Content
import com.zalritia.app.ui.components.BackTopBar
import com.zalritia.app.ui.components.ContentCard

/**
 * Pairs of the type value sent to the view model and its chip label. The null entry means no type
 * filter, and it is the chip shown selected while selectedType is null.
 */
private val TYPES = listOf(null to "الكل", "movie" to "أفلام", "series" to "مسلسلات")

@Composable
fun SearchScreen(
    onContentClick: (Content) -> Unit,
    onBackClick: () -> Unit,
    viewModel: SearchViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    Scaffold(
        topBar = {
            BackTopBar("بحث", onBackClick)
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).padding(horizontal = 8.dp)) {
            OutlinedTextField(
                value = state.searchQuery,
                onValueChange = viewModel::onQueryChange,
                label = { Text("ابحث عن فيلم أو مسلسل") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { viewModel.search() }),
                trailingIcon = {
                    IconButton(onClick = { viewModel.search() }) { Icon(Icons.Default.Search, contentDescription = "ابحث") }
                },
                modifier = Modifier.fillMaxWidth()
            )
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
                // A chip is selected when its value equals selectedType, so exactly one is
                // selected for null, "movie" or "series"; any other value selects none.
                TYPES.forEach { (type, label) ->
                    FilterChip(selected = state.selectedType == type, onClick = { viewModel.selectType(type) }, label = { Text(label) })
                }
                // Shows tempYear, the raw text, not the applied year. An unparsable entry such as
                // "20x" stays visible while the previous year filter remains in force.
                OutlinedTextField(
                    value = state.tempYear,
                    onValueChange = viewModel::onYearChange,
                    label = { Text("السنة") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                    modifier = Modifier.width(110.dp)
                )
            }
            // Copied to a local so the is-checks below can smart-cast it and read Error's message.
            val searchState = state.searchState
            // isSearching is checked first, so a running search hides the previous results or
            // error. Anything not matched falls through to the grid, which draws nothing when
            // there are no results.
            when {
                state.isSearching -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
                searchState is Resource.Error -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    // The state's error is preferred; on failure the view model sets both to the
                    // same message.
                    Text(state.error ?: searchState.message, color = MaterialTheme.colorScheme.error)
                }
                searchState is Resource.Success && state.searchResults.isEmpty() ->
                    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text("لا توجد نتائج") }
                else -> LazyVerticalGrid(columns = GridCells.Adaptive(110.dp), modifier = Modifier.fillMaxSize()) {
                    // Adaptive(110.dp) fits as many columns of at least 110 dp as the width
                    // allows; for example, 344 dp gives three. Keys are content ids, and the lazy
                    // grid requires them to be unique.
                    items(state.searchResults, key = { it.id }) { content -> ContentCard(content, onContentClick, width = null) }
                }
            }
        }
    }
}
