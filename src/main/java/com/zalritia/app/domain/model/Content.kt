/*
 * Holds one catalogue item and sorts lists of items newest first, using a year found in the title
 * when the year field is unset.
 */
package com.zalritia.app.domain.model

// ── Content domain model ─────────────────────────────────────────────────────
data class Content(
    val id: String,
    val title: String,
    val type: String,
    val category: String,
    val rating: String,
    val story: String,
    val posterUrl: String,
    val streamUrl: String,
    val pageUrl: String,
    val year: Int        = 0,
    val seasons: List<Season> = emptyList(),
    // Optional second stream URL
    val streamUrl2: String = "",
    val trailerUrl: String = "",
    /** Genre list as a single string. */
    val genres: String = ""
)

/**
 * Matches a standalone year from 1900 to 2099, and the word boundaries stop it matching inside
 * longer digit runs.
 */
private val TITLE_YEAR_REGEX = Regex("\\b(19|20)\\d{2}\\b")

fun Content.titleYear(): Int? =
    TITLE_YEAR_REGEX.find(title)?.value?.toIntOrNull()

fun List<Content>.sortedByNewestYear(): List<Content> {
    /**
     * For example, year 0 with title "X 2019" sorts as 2019, and an item with no year anywhere
     * gets Int.MIN_VALUE and so goes last.
     */
    return sortedWith(compareByDescending<Content> { content ->
        if (content.year > 0) content.year else content.titleYear() ?: Int.MIN_VALUE
    })
}
