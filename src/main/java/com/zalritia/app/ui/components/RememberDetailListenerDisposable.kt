/*
 * Unregisters a RememberDetailPlayerListener when its effect is disposed; with a null player,
 * disposal does nothing.
 */
package com.zalritia.app.ui.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

class RememberDetailListenerDisposable(
    private val player: ExoPlayer?,
    private val listener: RememberDetailPlayerListener
) : DisposableEffectResult {
    override fun dispose() {
        player?.removeListener(listener)
    }
}
