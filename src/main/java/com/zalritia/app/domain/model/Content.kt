package com.zalritia.app.domain.model

// ── Content domain model ─────────────────────────────────────────────────────
data class Content(
    val id: String,
    val title: String,
    val type: String,
    val category: String,
    val rating: String,
    val story: String,
    val posterUrl: String,
    val streamUrl: String,
    val pageUrl: String,
    val year: Int        = 0,
    val seasons: List<Season> = emptyList(),
    // Optional second stream URL
    val streamUrl2: String = "",
    val trailerUrl: String = "",
    /** Genre list as a single string. */
    val genres: String = ""
)
