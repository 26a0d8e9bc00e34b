/*
 * Wraps one optional stream address read from the stream_url_2 JSON key.
 */
package com.zalritia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class ExtraDataDto(
    @SerializedName("stream_url_2") val streamUrl2: String? = null
)
