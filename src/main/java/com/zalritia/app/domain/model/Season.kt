/*
 * One season's number and title with its episodes, an empty list by default.
 */
package com.zalritia.app.domain.model

data class Season(
    val seasonNumber: Int,
    val seasonTitle: String,
    val episodes: List<Episode> = emptyList()
)
