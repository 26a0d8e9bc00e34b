/*
 * Lists live channels with a search box, country filter chips and favourite stars, all read from
 * LiveChannelsViewModel's uiState and sent back through its methods. The list shows
 * state.filteredChannels, so the query and the chosen country are applied in the view model and
 * not here. ChannelList, which the favourites screen also uses, draws each row and shows a message
 * in place of the list when there are no channels.
 */
package com.zalritia.app.ui.live

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.zalritia.app.R
import com.zalritia.app.domain.model.LiveChannel
import com.zalritia.app.ui.components.BackTopBar

/**
 * Opening a channel and the favourites screen is left to the caller; refresh, search, country and
 * favourite changes go to the view model.
 */
@Composable
fun LiveChannelsScreen(
    onChannelClick: (LiveChannel) -> Unit,
    onFavoritesClick: () -> Unit,
    onBackClick: () -> Unit,
    viewModel: LiveChannelsViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    Scaffold(
        topBar = {
            BackTopBar("البث المباشر", onBackClick) {
                TextButton(onClick = onFavoritesClick) { Text("المفضلة") }
                IconButton(onClick = { viewModel.refresh() }) { Icon(Icons.Default.Refresh, contentDescription = "تحديث") }
            }
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // The bar shows above the search box only while syncing; the list below is still drawn
            // meanwhile.
            if (state.isSyncing) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            OutlinedTextField(
                value = state.searchQuery,
                onValueChange = viewModel::onSearchQueryChange,
                label = { Text("ابحث عن قناة") },
                singleLine = true,
                trailingIcon = {
                    if (state.searchQuery.isNotEmpty()) {
                        // The clear icon exists only while the query is non-empty.
                        IconButton(onClick = { viewModel.clearSearch() }) { Icon(Icons.Default.Clear, contentDescription = "مسح") }
                    }
                },
                modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp)
            )
            LazyRow(modifier = Modifier.padding(horizontal = 8.dp), horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                item {
                    // A null country means no filter, so this chip is selected exactly when no
                    // country is chosen.
                    FilterChip(selected = state.selectedCountry == null, onClick = { viewModel.selectCountry(null) }, label = { Text("الكل") })
                }
                // Country chips are keyed by name, which must be unique; selection compares names,
                // and each label shows the count given by the view model.
                items(state.countries, key = { it.name }) { country ->
                    FilterChip(
                        selected = state.selectedCountry == country.name,
                        onClick = { viewModel.selectCountry(country.name) },
                        label = { Text("${country.name} (${country.count})") }
                    )
                }
            }
            // While syncing, an empty list shows a loading message in place of the no-channels
            // one.
            ChannelList(
                channels = state.filteredChannels,
                favoriteIds = state.favoriteIds,
                emptyText = if (state.isSyncing) "جارٍ تحميل القنوات…" else "لا توجد قنوات",
                onChannelClick = onChannelClick,
                onToggleFavorite = viewModel::toggleFavorite
            )
        }
    }
}

/** The channel list shared by the live and favourites screens. */
@Composable
internal fun ChannelList(
    channels: List<LiveChannel>,
    favoriteIds: Set<String>,
    emptyText: String,
    onChannelClick: (LiveChannel) -> Unit,
    onToggleFavorite: (String) -> Unit,
) {
    // An empty list returns early with only the centred message, so no LazyColumn is composed.
    if (channels.isEmpty()) {
        Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { Text(emptyText) }
        return
    }
    LazyColumn(modifier = Modifier.fillMaxSize()) {
        // Rows are keyed by stream URL, which must be unique in the list, while favourites are
        // matched by channel id.
        items(channels, key = { it.streamUrl }) { channel ->
            Row(
                modifier = Modifier.fillMaxWidth().clickable { onChannelClick(channel) }.padding(horizontal = 12.dp, vertical = 6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A blank logo goes straight to the fallback image, and a failed load uses it too;
                // there is no description, since the name is shown beside it.
                AsyncImage(
                    model = channel.logoUrl.ifBlank { null },
                    contentDescription = null,
                    error = painterResource(R.drawable.ic_launcher_foreground),
                    fallback = painterResource(R.drawable.ic_launcher_foreground),
                    modifier = Modifier.size(44.dp).clip(CircleShape)
                )
                // weight(1f) gives the text the room left between logo and star, so a long name is
                // cut with an ellipsis instead of pushing the star out of the row.
                Column(modifier = Modifier.weight(1f).padding(horizontal = 10.dp)) {
                    Text(channel.name, style = MaterialTheme.typography.titleSmall, maxLines = 1, overflow = TextOverflow.Ellipsis)
                    Text(
                        "${channel.countryName} · ${channel.language}",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
                // Membership is checked by channel id; the star's tint and spoken description both
                // follow it, and a tap passes the same id back.
                val favorite = channel.id in favoriteIds
                IconButton(onClick = { onToggleFavorite(channel.id) }) {
                    Icon(
                        Icons.Filled.Star,
                        contentDescription = if (favorite) "إزالة ${channel.name} من المفضلة" else "إضافة ${channel.name} إلى المفضلة",
                        tint = if (favorite) MaterialTheme.colorScheme.secondary else MaterialTheme.colorScheme.onSurfaceVariant
                    )
                }
            }
        }
    }
}
