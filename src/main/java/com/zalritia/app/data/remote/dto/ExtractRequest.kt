/*
 * Request body for an extraction call: url is required, while referer and title may be null.
 */
package com.zalritia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Gson's default settings leave null referer and title out of the JSON.
 */
data class ExtractRequest(
    @SerializedName("url") val url: String,
    @SerializedName("referer") val referer: String? = null,
    @SerializedName("title") val title: String? = null
)
