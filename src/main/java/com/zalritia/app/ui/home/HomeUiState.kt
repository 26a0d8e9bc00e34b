package com.zalritia.app.ui.home

import com.zalritia.app.common.Resource
import com.zalritia.app.domain.model.Category
import com.zalritia.app.domain.model.Content
import com.zalritia.app.domain.model.LiveChannel

// ── UI state ─────────────────────────────────────────────────────────────────

data class HomeUiState(
    val syncState: Resource<Unit> = Resource.Loading,
    val sections: Map<Category, List<Content>> = emptyMap(),
    val featured: List<Content> = emptyList(),
    val error: String? = null,
    val liveChannels: List<LiveChannel> = emptyList(),
    val isLiveSyncing: Boolean = false,
)
