/*
 * Shows one live channel full screen. The channel comes from LivePlayerViewModel's channel flow,
 * and its stream URL keys a player built by buildStreamPlayer. rememberPlayerStates turns that
 * player's events into the playing and buffering flags that the overlay reads. ImmersiveLandscape
 * runs first, so the screen is landscape and immersive for as long as it is shown. While the
 * channel is null, no player exists and only the message and the top row appear.
 */
package com.zalritia.app.ui.player

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import coil.compose.AsyncImage
import com.zalritia.app.ui.components.PlayerSurface
import com.zalritia.app.ui.components.buildStreamPlayer

@Composable
fun LivePlayerScreen(
    onBackClick: () -> Unit,
    viewModel: LivePlayerViewModel = hiltViewModel(),
) {
    val channel by viewModel.channel.collectAsState()
    val context = LocalContext.current
    ImmersiveLandscape()
    // Keyed on the URL alone, so a new channel object with the same stream keeps the current
    // player. The two nulls fill the slots that VideoPlayerScreen fills with a stream's mimeType
    // and referer.
    val player = remember(channel?.streamUrl) {
        channel?.let { buildStreamPlayer(context, it.streamUrl, null, null) }
    }
    // isBuffering starts true for a real player, so the spinner shows until the listener reports
    // otherwise.
    val (isPlaying, isBuffering) = rememberPlayerStates(player)

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        if (player == null) {
            Text("القناة غير متاحة", color = Color.White, modifier = Modifier.align(Alignment.Center))
        } else {
            PlayerSurface(player, Modifier.fillMaxSize())
            if (isBuffering.value) CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        }
        // Drawn after the video, so it sits above it in the Box.
        Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "رجوع", tint = Color.White) }
            channel?.let {
                // A blank logo URL is passed as null, so Coil gets nothing to load for it.
                AsyncImage(model = it.logoUrl.ifBlank { null }, contentDescription = null, modifier = Modifier.size(32.dp).clip(CircleShape))
                Column(modifier = Modifier.padding(horizontal = 8.dp)) {
                    Text(it.name, color = Color.White, style = MaterialTheme.typography.titleMedium)
                    // While playing, the subtitle is the live label; otherwise it is the channel's
                    // country name.
                    Text(if (isPlaying.value) "مباشر" else it.countryName, color = Color.White, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
