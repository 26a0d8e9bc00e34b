/*
 * Gson-mapped sources reply with status strings, an optional message, further server numbers and
 * the stream list.
 */
package com.zalritia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Both lists stay null, not empty, when their keys are absent.
 */
data class ShoffreeSourcesDto(
    @SerializedName("server_status") val serverStatus: String? = null,
    @SerializedName("status") val status: String? = null,
    @SerializedName("message") val message: String? = null,
    @SerializedName("more_server") val moreServer: List<Int>? = null,
    @SerializedName("sources") val sources: List<ShoffreeSourceDto>? = null
)
