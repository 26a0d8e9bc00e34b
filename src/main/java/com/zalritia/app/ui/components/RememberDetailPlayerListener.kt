/*
 * Reacts to player errors by turning on a shared usingProxy flag.
 */
package com.zalritia.app.ui.components

import androidx.compose.runtime.MutableState
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import com.zalritia.app.data.player.ResolvedStream

class RememberDetailPlayerListener internal constructor(
    private val player: ExoPlayer?,
    private val stream: ResolvedStream?,
    private val usingProxy: MutableState<Boolean>
) : Player.Listener {
    override fun onPlayerError(error: PlaybackException) {
        // The flag is set only once, and only while it is still false, a player exists and the
        // proxy URL is non-blank; a null stream or a URL of " " leaves it false.
        if (!usingProxy.value && player != null && stream?.proxyUrl?.isNotBlank() == true) {
            usingProxy.value = true
        }
    }
}
