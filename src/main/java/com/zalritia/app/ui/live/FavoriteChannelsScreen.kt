package com.zalritia.app.ui.live

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import com.zalritia.app.domain.model.LiveChannel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FavoriteChannelsScreen(
    onChannelClick: (LiveChannel) -> Unit,
    onBackClick: () -> Unit,
    viewModel: FavoriteChannelsViewModel = hiltViewModel(),
) {
    val state by viewModel.uiState.collectAsState()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("القنوات المفضلة") },
                navigationIcon = {
                    IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "رجوع") }
                }
            )
        }
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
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
