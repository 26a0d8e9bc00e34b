package com.zalritia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * The details endpoints wrap the detail in data; a missing data means the server has no such item.
 */
data class ContentDetailResponseDto(
    @SerializedName("status") val status: String? = null,
    @SerializedName("data") val data: ContentDetailDto? = null
)
