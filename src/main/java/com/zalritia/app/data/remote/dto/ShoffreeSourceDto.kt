/*
 * Gson-mapped stream entry with file, type and label, each null when the JSON omits it.
 */
package com.zalritia.app.data.remote.dto

import com.google.gson.annotations.SerializedName

data class ShoffreeSourceDto(
    @SerializedName("file") val file: String? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("label") val label: String? = null
)
