/*
 * Describes one episode as Gson reads it from JSON, with two optional stream addresses and a page
 * address.
 */
package com.zalritia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Only episodeNumber has a non-null default, 1; every other field is null when its key is absent.
 */
data class EpisodeDto(
    @SerializedName("id") val id: Int? = null,
    @SerializedName("season_id") val seasonId: Int? = null,
    @SerializedName("episode_number") val episodeNumber: Int = 1,
    @SerializedName("title") val title: String? = null,
    @SerializedName("stream_url") val streamUrl: String? = null,
    @SerializedName("extra_stream_url") val extraStreamUrl: String? = null,
    @SerializedName("page_url") val pageUrl: String? = null
)
