package com.zalritia.app.ui.player

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.exoplayer.ExoPlayer

/** Disposable effect that removes the listener and releases the [player] when the composition leaves. */
internal class PlayerReleaseEffect(
    private val player: ExoPlayer,
    private val listener: LivePlayerListener,
) : DisposableEffectResult {
    /**
     * The listener is removed before release so no state writes reach Compose afterwards.
     */
    override fun dispose() {
        player.removeListener(listener)
        player.release()
    }
}
