/*
 * A disposable effect result whose dispose does nothing, for effects that need no cleanup.
 */
package com.zalritia.app.ui.components

import androidx.compose.runtime.DisposableEffectResult

class RememberDetailEmptyDisposable : DisposableEffectResult {
    override fun dispose() {
    }
}
