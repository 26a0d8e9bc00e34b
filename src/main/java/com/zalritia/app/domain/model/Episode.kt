/*
 * One episode's number, title and stream URLs; streamUrl2 defaults to empty.
 */
package com.zalritia.app.domain.model

data class Episode(
    val episodeNumber: Int,
    val title: String,
    val streamUrl: String,
    val streamUrl2: String = ""
)
