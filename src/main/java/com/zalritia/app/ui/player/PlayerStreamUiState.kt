/*
 * Immutable stream-resolution state; the defaults mean idle, nothing found, nothing selected and
 * no error.
 */
package com.zalritia.app.ui.player

import com.zalritia.app.data.player.ResolvedStream

data class PlayerStreamUiState(
    val isResolving: Boolean = false,
    val streams: List<ResolvedStream> = emptyList(),
    val selectedStream: ResolvedStream? = null,
    val error: String? = null,
)
