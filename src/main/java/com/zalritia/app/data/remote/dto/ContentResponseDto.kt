/*
 * Holds one page of a paged content listing read by Gson, with each snake_case JSON key mapped to
 * a Kotlin property.
 */
package com.zalritia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * When a key is absent, the counters default to page 1, limit 20 and zero totals, and data is an
 * empty list.
 */
data class ContentResponseDto(
    @SerializedName("status") val status: String? = null,
    @SerializedName("page") val page: Int = 1,
    @SerializedName("limit") val limit: Int = 20,
    @SerializedName("total") val total: Int = 0,
    @SerializedName("total_pages") val totalPages: Int = 0,
    @SerializedName("data") val data: List<ContentDto> = emptyList()
)
