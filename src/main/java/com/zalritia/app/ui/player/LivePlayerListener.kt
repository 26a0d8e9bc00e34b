package com.zalritia.app.ui.player

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

/** Listener for live channels: mirrors the player's playing/buffering flags into Compose state. */
internal class LivePlayerListener(
    private val isPlaying: MutableState<Boolean>,
    private val isBuffering: MutableState<Boolean>,
) : Player.Listener {
    override fun onIsPlayingChanged(playing: Boolean) {
        isPlaying.value = playing
    }

    /**
     * Buffering is true only in STATE_BUFFERING; idle, ready and ended all clear it.
     */
    override fun onPlaybackStateChanged(state: Int) {
        isBuffering.value = state == Player.STATE_BUFFERING
    }
}
