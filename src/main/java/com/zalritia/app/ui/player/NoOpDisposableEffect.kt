/*
 * Disposable-effect result for effects with nothing to undo.
 */
package com.zalritia.app.ui.player

import androidx.compose.runtime.DisposableEffectResult

/** No-op disposal. */
internal object NoOpDisposableEffect : DisposableEffectResult {
    override fun dispose() {}
}
