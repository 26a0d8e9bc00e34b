package com.zalritia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * A movie's or series' details; seasons are present for series only.
 */
data class ContentDetailDto(
    @SerializedName("id") val id: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("category") val category: String? = null,
    @SerializedName("year") val year: Int? = null,
    @SerializedName("rating") val rating: String? = null,
    @SerializedName("story") val story: String? = null,
    @SerializedName("poster_url") val posterUrl: String? = null,
    @SerializedName("stream_url") val streamUrl: String? = null,
    @SerializedName("page_url") val pageUrl: String? = null,
    @SerializedName("extra_data") val extraData: ExtraDataDto? = null,
    @SerializedName("seasons") val seasons: List<SeasonDto>? = null
)
