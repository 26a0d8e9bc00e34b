/*
 * Builds a media3 ExoPlayer for one HTTP stream and hosts any Player in Compose through a
 * PlayerView. The player reads through an HTTP data source that follows redirects between http and
 * https and, when a referer is given, sends it as a Referer header on its requests. It is already
 * prepared and set to play when returned. Nothing here releases it, so the caller keeps it and
 * must release it.
 */
package com.zalritia.app.ui.components

import android.content.Context
import androidx.annotation.OptIn
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.DefaultHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView

/** An ExoPlayer that plays [url] from [startPositionMs], with its mime type and the referer sent. */
@OptIn(UnstableApi::class)
fun buildStreamPlayer(context: Context, url: String, mimeType: String?, referer: String?, startPositionMs: Long = 0L): ExoPlayer {
    val dataSource = DefaultHttpDataSource.Factory()
        .setAllowCrossProtocolRedirects(true)
        .setDefaultRequestProperties(referer?.takeIf { it.isNotBlank() }?.let { mapOf("Referer" to it) } ?: emptyMap())
    return ExoPlayer.Builder(context)
        .setMediaSourceFactory(DefaultMediaSourceFactory(dataSource))
        .build()
        .apply {
            // The start position goes in with the item, so playback begins there without a
            // separate seek; a null mime type is passed on as is.
            setMediaItem(MediaItem.Builder().setUri(url).setMimeType(mimeType).build(), startPositionMs)
            playWhenReady = true
            // prepare runs before the player is returned, so the caller gets one that is already
            // loading.
            prepare()
        }
}

/** A PlayerView showing [player]; [resizeMode] is one of AspectRatioFrameLayout's modes. */
@OptIn(UnstableApi::class)
@Composable
fun PlayerSurface(player: Player?, modifier: Modifier = Modifier, resizeMode: Int = 0) {
    // factory makes the PlayerView once; update runs again on recomposition, so a new player or
    // resize mode reaches the same view.
    AndroidView(
        factory = { PlayerView(it) },
        update = { view ->
            view.player = player
            view.resizeMode = resizeMode
        },
        modifier = modifier
    )
}
