/*
 * Immutable full details of one title; streamUrl2 and seasons default to empty when the caller
 * omits them.
 */
package com.zalritia.app.domain.model

data class ContentDetail(
    val id: String,
    val title: String,
    val type: String,
    val category: String,
    val year: Int,
    val rating: String,
    val story: String,
    val posterUrl: String,
    val streamUrl: String,
    val pageUrl: String,
    val streamUrl2: String = "",
    val seasons: List<Season> = emptyList()
)
