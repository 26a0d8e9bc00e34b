/*
 * Immutable record of a live channel: name, logo and stream URLs, plus country, language and
 * group.
 */
package com.zalritia.app.domain.model

data class LiveChannel(
    val id: String,
    val name: String,
    val logoUrl: String,
    val streamUrl: String,
    val countryCode: String,
    val countryName: String,
    val language: String,
    val group: String
)
