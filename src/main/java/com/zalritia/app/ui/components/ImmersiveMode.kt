/*
 * Hides or shows the activity's system bars through the AndroidX insets controller of its window.
 */
package com.zalritia.app.ui.components

import android.app.Activity
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/** Hides the system bars for full-screen playback, or shows them again. */
object ImmersiveMode {
    fun apply(activity: Activity?, enabled: Boolean) {
        // A null activity, or one whose window is null, makes the call do nothing.
        val window = activity?.window ?: return
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        if (enabled) {
            // Set before hiding, so an edge swipe brings the bars back only for a moment before
            // they hide again.
            controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
            controller.hide(WindowInsetsCompat.Type.systemBars())
        } else {
            controller.show(WindowInsetsCompat.Type.systemBars())
        }
    }
}
