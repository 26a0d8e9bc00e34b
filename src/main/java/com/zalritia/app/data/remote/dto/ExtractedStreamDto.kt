/*
 * Describes one extracted stream: url defaults to an empty string, while label, mimeType and
 * referer default to null.
 */
package com.zalritia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class ExtractedStreamDto(
    @SerializedName("label") val label: String? = null,
    @SerializedName("url") val url: String = "",
    @SerializedName("mimeType") val mimeType: String? = null,
    @SerializedName("referer") val referer: String? = null
)
