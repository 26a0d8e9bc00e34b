/*
 * Releases the ExoPlayer when its effect is disposed, which frees its resources; with a null
 * player, disposal does nothing.
 */
package com.zalritia.app.ui.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class RememberDetailReleaseDisposable(
    private val player: ExoPlayer?
) : DisposableEffectResult {
    override fun dispose() {
        player?.release()
    }
}
