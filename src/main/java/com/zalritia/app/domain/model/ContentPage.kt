/*
 * Holds one page of Content items with its page number and limit.
 */
package com.zalritia.app.domain.model

data class ContentPage(
    val items: List<Content>,
    val page: Int,
    val limit: Int
) {
    /**
     * A full page, e.g. 20 items at limit 20, counts as having more.
     */
    val hasMore: Boolean get() = items.size >= limit
}
