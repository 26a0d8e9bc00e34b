package com.zalritia.app.domain.repository

import com.zalritia.app.domain.model.LiveChannel
import kotlinx.coroutines.flow.StateFlow

interface LiveRepository {
    val channels: StateFlow<List<LiveChannel>>
    val isSyncing: StateFlow<Boolean>

    /** Fetches every playlist again and replaces the channel list. */
    suspend fun syncChannels(): Result<Unit>
}
