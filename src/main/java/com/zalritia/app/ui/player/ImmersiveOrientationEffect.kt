/*
 * Undoes full-screen changes when the effect leaves composition, using the activity and
 * orientation captured beforehand.
 */
package com.zalritia.app.ui.player

import android.app.Activity
import android.content.pm.ActivityInfo

import androidx.compose.runtime.DisposableEffectResult

import com.zalritia.app.ui.components.ImmersiveMode

/** Restores the original orientation and exits immersive mode on dispose. */
internal class ImmersiveOrientationEffect(
    private val activity: Activity?,
    private val originalOrientation: Int?,
) : DisposableEffectResult {
    override fun dispose() {
        // With no saved orientation this falls back to UNSPECIFIED, and a null activity skips the
        // orientation reset.
        activity?.requestedOrientation = originalOrientation ?: ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
        ImmersiveMode.apply(activity, false)
    }
}
