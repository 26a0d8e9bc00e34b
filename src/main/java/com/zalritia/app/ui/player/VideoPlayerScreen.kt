/*
 * Plays the stream that PlayerViewModel's streamState has selected, full screen in landscape.
 * Until a stream is selected, it shows resolving progress, the error, or the list of stream
 * options. Picking an option goes back to the view model through selectStream. Once
 * state.selectedStream is non-null, a player is built for it and rememberPlayerStates supplies the
 * buffering flag. The back button and title overlay every state.
 */
package com.zalritia.app.ui.player

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.zalritia.app.ui.components.PlayerSurface
import com.zalritia.app.ui.components.buildStreamPlayer

@Composable
fun VideoPlayerScreen(
    onBackClick: () -> Unit,
    viewModel: PlayerViewModel = hiltViewModel(),
) {
    val state by viewModel.streamState.collectAsState()
    val context = LocalContext.current
    ImmersiveLandscape()
    val stream = state.selectedStream
    // Keyed on the whole stream, so choosing another option builds a new player. startPositionMs
    // is read only at that moment, so later changes to it do not move a running player.
    val player = remember(stream) {
        stream?.let { buildStreamPlayer(context, it.url, it.mimeType, it.referer, viewModel.startPositionMs) }
    }
    // Only the buffering flag is used here; the playing flag is dropped.
    val (_, isBuffering) = rememberPlayerStates(player)

    Box(modifier = Modifier.fillMaxSize().background(Color.Black)) {
        // Order matters: a player wins over resolving or an error. The option list is reached only
        // when nothing is selected, nothing resolves and there is no error; with no streams it
        // shows just its heading.
        when {
            player != null -> {
                PlayerSurface(player, Modifier.fillMaxSize())
                if (isBuffering.value) CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            }
            state.isResolving -> Column(modifier = Modifier.align(Alignment.Center), horizontalAlignment = Alignment.CenterHorizontally) {
                CircularProgressIndicator()
                Text("جارٍ تجهيز روابط التشغيل…", color = Color.White)
            }
            state.error != null -> Text(state.error.orEmpty(), color = Color.White, modifier = Modifier.align(Alignment.Center))
            else -> Column(
                modifier = Modifier.align(Alignment.Center),
                verticalArrangement = Arrangement.spacedBy(8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("اختر رابط التشغيل", color = Color.White, style = MaterialTheme.typography.titleMedium)
                // Each option is a tappable label that hands that option to selectStream.
                state.streams.forEach { option ->
                    Text(
                        option.label,
                        color = Color.White,
                        modifier = Modifier.clickable { viewModel.selectStream(option) }.padding(8.dp)
                    )
                }
            }
        }
        Row(modifier = Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            IconButton(onClick = onBackClick) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "رجوع", tint = Color.White) }
            // viewModel.title is read directly, not from streamState, so it shows in every state.
            Text(viewModel.title, color = Color.White, style = MaterialTheme.typography.titleMedium)
        }
    }
}
