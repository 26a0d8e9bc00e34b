package com.zalritia.app.ui.components

import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import com.zalritia.app.data.player.ResolvedStream

private const val DETAIL_PLAYER_KEY = 0x0D7A11

/** The resize modes the aspect-ratio button cycles through. */
@OptIn(UnstableApi::class)
val DETAIL_ASPECT_RATIOS = listOf(
    AspectRatioFrameLayout.RESIZE_MODE_FIT,
    AspectRatioFrameLayout.RESIZE_MODE_FILL,
    AspectRatioFrameLayout.RESIZE_MODE_ZOOM,
)

/**
 * The embedded detail player, in its compiled form: it runs in [composer]'s restart group, and
 * DetailPlayerContentLambda runs it again with the same values when that scope recomposes.
 * [pinnedTracks] are the track overrides in force; [onCycleAspectRatio] gets the next resize mode.
 */
fun detailPlayer(
    title: String?,
    subtitle: String?,
    player: ExoPlayer?,
    isBuffering: Boolean,
    aspectRatio: Int,
    pinnedTracks: List<*>?,
    stream: ResolvedStream?,
    onCycleAspectRatio: (Int) -> Unit,
    onSelectTracks: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier?,
    changed: Int,
    changed1: Int,
    changed2: Int,
    composer: Composer,
    force: Int,
) {
    val scope = composer.startRestartGroup(DETAIL_PLAYER_KEY)
    val content = @Composable {
        DetailPlayerContent(title, subtitle, player, isBuffering, aspectRatio, pinnedTracks, stream, onCycleAspectRatio, onSelectTracks, onRetry, modifier ?: Modifier)
    }
    (content as ComposableLambda).invoke(scope, 1)
    scope.endRestartGroup()?.updateScope(
        DetailPlayerContentLambda(
            title, subtitle, player, isBuffering, aspectRatio, pinnedTracks, stream,
            onCycleAspectRatio, onSelectTracks, onRetry, modifier, changed, changed1, changed2
        )
    )
}

@OptIn(UnstableApi::class)
@Composable
private fun DetailPlayerContent(
    title: String?,
    subtitle: String?,
    player: ExoPlayer?,
    isBuffering: Boolean,
    aspectRatio: Int,
    pinnedTracks: List<*>?,
    stream: ResolvedStream?,
    onCycleAspectRatio: (Int) -> Unit,
    onSelectTracks: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        Box(modifier = Modifier.fillMaxWidth().aspectRatio(16f / 9f).background(Color.Black)) {
            if (player != null) {
                PlayerSurface(player, Modifier.fillMaxSize(), resizeMode = aspectRatio)
                if (isBuffering) CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
            } else {
                Text("لا يوجد بث", color = Color.White, modifier = Modifier.align(Alignment.Center))
            }
        }
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
            Column(modifier = Modifier.weight(1f).padding(horizontal = 8.dp)) {
                title?.let { Text(it, style = MaterialTheme.typography.titleSmall) }
                (subtitle ?: stream?.label)?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
            }
            TextButton(onClick = {
                val next = (DETAIL_ASPECT_RATIOS.indexOf(aspectRatio) + 1) % DETAIL_ASPECT_RATIOS.size
                onCycleAspectRatio(DETAIL_ASPECT_RATIOS[next])
            }) { Text("العرض") }
            TextButton(onClick = onSelectTracks) { Text(if (pinnedTracks.isNullOrEmpty()) "المسارات" else "المسارات (${pinnedTracks.size})") }
            TextButton(onClick = onRetry) { Text("إعادة") }
        }
    }
}

/**
 * The detail player's ExoPlayer for [stream]: it plays the stream with its referer and switches
 * once to the stream's proxy URL on a player error; it is released when the stream changes or
 * the screen leaves. Null while there is no stream.
 */
@Composable
fun rememberDetailPlayer(stream: ResolvedStream?): ExoPlayer? {
    val context = LocalContext.current
    val usingProxy = remember(stream) { mutableStateOf(false) }
    val proxied = usingProxy.value
    val player = remember(stream, proxied) {
        stream?.let {
            if (proxied) buildStreamPlayer(context, it.proxyUrl!!, it.mimeType, null)
            else buildStreamPlayer(context, it.url, it.mimeType, it.referer)
        }
    }
    DisposableEffect(player) {
        if (player == null) RememberDetailEmptyDisposable() else RememberDetailReleaseDisposable(player)
    }
    DisposableEffect(player) {
        if (player == null) {
            RememberDetailEmptyDisposable()
        } else {
            val listener = RememberDetailPlayerListener(player, stream, usingProxy)
            player.addListener(listener)
            RememberDetailListenerDisposable(player, listener)
        }
    }
    return player
}

/** True while [player] is not ready to play (buffering, idle or ended). */
@Composable
fun rememberDetailBuffering(player: ExoPlayer?): Boolean {
    val isReady: MutableState<Boolean> = remember(player) { mutableStateOf(false) }
    DisposableEffect(player) {
        if (player == null) {
            RememberDetailEmptyDisposable()
        } else {
            val listener = BufferingOverlayListener(isReady)
            player.addListener(listener)
            BufferingOverlayDisposable(player, listener)
        }
    }
    return player != null && !isReady.value
}
