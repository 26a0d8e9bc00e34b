/*
 * Shows the favourite channels from FavoriteChannelsViewModel in the shared ChannelList, under a
 * back bar. A tapped channel goes to the caller, while star taps toggle favourites through the
 * view model, which supplies both the channel list and the favourite ids.
 */
package com.zalritia.app.ui.live

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.zalritia.app.domain.model.LiveChannel
import com.zalritia.app.ui.components.BackTopBar

@Composable
fun FavoriteChannelsScreen(
    onChannelClick: (LiveChannel) -> Unit,
    onBackClick: () -> Unit,
    viewModel: FavoriteChannelsViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    Scaffold(
        topBar = {
            BackTopBar("القنوات المفضلة", onBackClick)
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            // There is no search or sync state here, so the empty text is always the same.
            ChannelList(
                channels = state.channels,
                favoriteIds = state.favoriteIds,
                emptyText = "لا توجد قنوات مفضلة",
                onChannelClick = onChannelClick,
                onToggleFavorite = viewModel::toggleFavorite
            )
        }
    }
}
