/*
 * Detaches a BufferingOverlayListener from its Player when the owning effect is disposed, which
 * stops its state updates.
 */
package com.zalritia.app.ui.components

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player

class BufferingOverlayDisposable(
    private val player: Player,
    private val listener: BufferingOverlayListener
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
    }
}
