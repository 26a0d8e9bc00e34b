/*
 * Mirrors the player state into a Compose boolean, which is true only in STATE_READY and false for
 * buffering, idle or ended.
 */
package com.zalritia.app.ui.components

import androidx.compose.runtime.MutableState
import androidx.media3.common.Player

class BufferingOverlayListener internal constructor(
    private val isReady: MutableState<Boolean>
) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        isReady.value = state == Player.STATE_READY
    }
}
