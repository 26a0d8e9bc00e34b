/*
 * Holds every argument of one detailPlayer call and repeats that call when invoked with a Composer
 * and an Int, so the same player UI can be composed again with identical inputs.
 */
package com.zalritia.app.ui.components

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.media3.exoplayer.ExoPlayer
import com.zalritia.app.data.player.ResolvedStream

class DetailPlayerContentLambda(
    private val title: String?,
    private val subtitle: String?,
    private val player: ExoPlayer?,
    private val isBuffering: Boolean,
    private val aspectRatio: Int,
    private val pinnedTracks: List<*>?,
    private val stream: ResolvedStream?,
    private val onCycleAspectRatio: (Int) -> Unit,
    private val onSelectTracks: () -> Unit,
    private val onRetry: () -> Unit,
    private val modifier: Modifier?,
    private val changed: Int,
    private val changed1: Int,
    private val changed2: Int
) : Function2<Composer, Int, Unit> {
    /**
     * Forwards the stored values unchanged and in constructor order, followed by p1 and p2.
     */
    override fun invoke(p1: Composer, p2: Int) {
        return detailPlayer(title, subtitle, player, isBuffering, aspectRatio, pinnedTracks, stream, onCycleAspectRatio, onSelectTracks, onRetry, modifier, changed, changed1, changed2, p1, p2)
    }
}
