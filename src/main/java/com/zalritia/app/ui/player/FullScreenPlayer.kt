package com.zalritia.app.ui.player

import android.app.Activity
import android.content.pm.ActivityInfo
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.media3.exoplayer.ExoPlayer
import com.zalritia.app.ui.components.ImmersiveMode

/** Landscape and immersive while the calling screen shows; restored when it leaves. */
@Composable
internal fun ImmersiveLandscape() {
    val activity = LocalContext.current as? Activity
    DisposableEffect(activity) {
        // Read before the change so that the orientation in force beforehand is what
        // ImmersiveOrientationEffect receives. It is null when the context is not an Activity.
        val original = activity?.requestedOrientation
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        ImmersiveMode.apply(activity, true)
        ImmersiveOrientationEffect(activity, original)
    }
}

/**
 * Mirrors [player]'s playing and buffering flags into the returned states, and releases the
 * player when it leaves the composition; nothing is held for a null player.
 */
@Composable
internal fun rememberPlayerStates(player: ExoPlayer?): Pair<MutableState<Boolean>, MutableState<Boolean>> {
    val isPlaying = remember(player) { mutableStateOf(false) }
    // Starts as buffering for a real player, so the spinner shows before the first callback
    // arrives. A null player never buffers.
    val isBuffering = remember(player) { mutableStateOf(player != null) }
    DisposableEffect(player) {
        // A null player gets no listener and nothing to release.
        if (player == null) {
            NoOpDisposableEffect
        } else {
            val listener = LivePlayerListener(isPlaying, isBuffering)
            player.addListener(listener)
            PlayerReleaseEffect(player, listener)
        }
    }
    return isPlaying to isBuffering
}
