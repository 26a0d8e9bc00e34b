/*
 * Builds the home screen: a top bar with live, search, refresh and settings actions, a tab row
 * over HOME_TABS and a lazy list of rows from HomeViewModel's uiState. The first tab lists
 * featured items, live channels and each non-empty category section in Category.entries order; any
 * other tab shows its own category's row. The tab index lives in rememberSaveable, so it survives
 * configuration changes, while the rows are read from uiState on each recomposition.
 * SectionHeader, ContentRow and LiveRow are the private pieces every row is built from.
 */
package com.zalritia.app.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.zalritia.app.R
import com.zalritia.app.common.Resource
import com.zalritia.app.domain.model.Category
import com.zalritia.app.domain.model.Content
import com.zalritia.app.domain.model.LiveChannel
import com.zalritia.app.ui.components.ContentCard

/** The first tab shows everything; each other tab shows one category's row. */
private val HOME_TABS = listOf(HomeTab("الرئيسية", null)) + Category.entries.map { HomeTab(it.labelAr, it) }

/**
 * Navigation is left to the callbacks; refresh, from the top bar or the retry button, is the only
 * call this screen makes on the view model.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(
    onContentClick: (Content) -> Unit,
    onCategoryClick: (Category) -> Unit,
    onLiveClick: () -> Unit,
    onSearchClick: () -> Unit,
    onSettingsClick: () -> Unit,
    viewModel: HomeViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    var selectedTab by rememberSaveable { mutableIntStateOf(0) }
    // selectedTab only ever takes an index from HOME_TABS, which is built once from
    // Category.entries, so this lookup stays in range.
    val tab = HOME_TABS[selectedTab]

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.app_name), fontWeight = FontWeight.Bold, maxLines = 1) },
                actions = {
                    TextButton(onClick = onLiveClick) { Text("البث المباشر") }
                    IconButton(onClick = onSearchClick) { Icon(Icons.Default.Search, contentDescription = "بحث") }
                    IconButton(onClick = { viewModel.refresh() }) { Icon(Icons.Default.Refresh, contentDescription = "تحديث") }
                    IconButton(onClick = onSettingsClick) { Icon(Icons.Default.Settings, contentDescription = "الإعدادات") }
                }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            ScrollableTabRow(selectedTabIndex = selectedTab, edgePadding = 8.dp) {
                HOME_TABS.forEachIndexed { index, homeTab ->
                    Tab(selected = index == selectedTab, onClick = { selectedTab = index }, text = { Text(homeTab.label) })
                }
            }
            when {
                // The error view replaces the list only when there are no sections; once sections
                // exist, an error is not shown here.
                state.sections.isEmpty() && state.error != null -> Column(
                    modifier = Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    Text(state.error.orEmpty(), color = MaterialTheme.colorScheme.error)
                    Button(onClick = { viewModel.refresh() }) { Text("إعادة المحاولة") }
                }
                // The spinner likewise shows only while syncing with no sections. With no
                // sections, no error and no sync running, the list still renders, so the first tab
                // can show featured and live rows on their own.
                state.sections.isEmpty() && state.syncState is Resource.Loading -> Box(
                    modifier = Modifier.fillMaxSize(),
                    contentAlignment = Alignment.Center
                ) { CircularProgressIndicator() }
                else -> LazyColumn(contentPadding = PaddingValues(bottom = 16.dp)) {
                    // A null category marks the first, all-content tab.
                    val category = tab.category
                    if (category == null) {
                        if (state.featured.isNotEmpty()) {
                            item { SectionHeader("المميز", null) }
                            // Featured cards are 160 dp wide against the 120 dp default.
                            item { ContentRow(state.featured, onContentClick, cardWidth = 160) }
                        }
                        if (state.liveChannels.isNotEmpty()) {
                            // The header's more button and every channel open the same live
                            // screen, and no channel is passed on.
                            item { SectionHeader("القنوات المباشرة", onLiveClick) }
                            item { LiveRow(state.liveChannels, onLiveClick) }
                        }
                        Category.entries.forEach { entry ->
                            val items = state.sections[entry].orEmpty()
                            if (items.isNotEmpty()) {
                                // Header and row share one item keyed by the category's value, so
                                // those values must be distinct across Category.entries.
                                item(key = entry.value) {
                                    SectionHeader(entry.labelAr) { onCategoryClick(entry) }
                                    ContentRow(items, onContentClick)
                                }
                            }
                        }
                    } else {
                        item {
                            // A category tab draws its header even when its section is empty,
                            // leaving an empty row beneath it.
                            SectionHeader(category.labelAr) { onCategoryClick(category) }
                            ContentRow(state.sections[category].orEmpty(), onContentClick)
                        }
                    }
                }
            }
        }
    }
}

@Composable
private fun SectionHeader(title: String, onMoreClick: (() -> Unit)?) {
    // The more button is drawn only when a callback is given; the featured header passes null.
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        Text(title, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
        if (onMoreClick != null) TextButton(onClick = onMoreClick) { Text("المزيد") }
    }
}

@Composable
private fun ContentRow(items: List<Content>, onContentClick: (Content) -> Unit, cardWidth: Int = 120) {
    LazyRow(contentPadding = PaddingValues(horizontal = 8.dp)) {
        // Cards are keyed by content id, so ids must be unique within one row.
        items(items, key = { it.id }) { content ->
            ContentCard(content, onContentClick, width = cardWidth.dp)
        }
    }
}

@Composable
private fun LiveRow(channels: List<LiveChannel>, onLiveClick: () -> Unit) {
    LazyRow(contentPadding = PaddingValues(horizontal = 8.dp)) {
        // Only the first 20 channels are shown, keyed by stream URL, which must be unique among
        // them.
        items(channels.take(20), key = { it.streamUrl }) { channel ->
            Column(
                modifier = Modifier.width(88.dp).clickable(onClick = onLiveClick).padding(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                AsyncImage(
                    model = channel.logoUrl.ifBlank { null },
                    contentDescription = channel.name,
                    error = painterResource(R.drawable.ic_launcher_foreground),
                    fallback = painterResource(R.drawable.ic_launcher_foreground),
                    modifier = Modifier.size(64.dp).clip(CircleShape)
                )
                Text(channel.name, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
            }
        }
    }
}
