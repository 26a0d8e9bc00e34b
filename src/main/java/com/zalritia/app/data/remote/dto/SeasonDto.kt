package com.zalritia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * A season of a series together with its episodes.
 */
data class SeasonDto(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("content_id") val contentId: Int? = null,
    @SerializedName("season_number") val seasonNumber: Int = 1,
    @SerializedName("season_title") val seasonTitle: String? = null,
    @SerializedName("episodes") val episodes: List<EpisodeDto> = emptyList()
)
