package com.zalritia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Parsed response from the anime sources API: the found streams, or an error message.
 */
data class ShoffreeDirectResponse(
    @SerializedName("streams") val streams: List<ShoffreeSourceDto> = emptyList(),
    @SerializedName("error") val error: String? = null
)
