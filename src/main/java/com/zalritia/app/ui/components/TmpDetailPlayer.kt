package com.zalritia.app.ui.components
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.media3.exoplayer.ExoPlayer
import com.zalritia.app.data.player.ResolvedStream
fun detailPlayer(title: String?, subtitle: String?, player: ExoPlayer?, isBuffering: Boolean, aspectRatio: Int, pinnedTracks: List<*>?, stream: ResolvedStream?, onCycleAspectRatio: (Int) -> Unit, onSelectTracks: () -> Unit, onRetry: () -> Unit, modifier: Modifier?, changed: Int, changed1: Int, changed2: Int, composer: Composer, default: Int) {}
