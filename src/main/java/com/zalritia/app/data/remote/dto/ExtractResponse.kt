/*
 * Result of an extraction: the streams found, a page address and an optional error message.
 */
package com.zalritia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * A missing streams key yields an empty list.
 */
data class ExtractResponse(
    @SerializedName("streams") val streams: List<ExtractedStreamDto> = emptyList(),
    @SerializedName("pageUrl") val pageUrl: String? = null,
    @SerializedName("error") val error: String? = null
)
