/*
 * Converts network DTOs into domain models, replacing missing text with empty strings and a
 * missing year with 0, and turning ids into strings. Detail mapping builds the seasons, keeps only
 * episodes that have a non-blank primary stream URL, and orders seasons and episodes by their
 * numbers. A ContentDetail can also be flattened back into a Content that carries its seasons
 * along.
 */
package com.zalritia.app.data.mapper

import com.zalritia.app.data.remote.dto.ContentDetailDto
import com.zalritia.app.data.remote.dto.ContentDto
import com.zalritia.app.data.remote.dto.EpisodeDto
import com.zalritia.app.data.remote.dto.SeasonDto
import com.zalritia.app.domain.model.Content
import com.zalritia.app.domain.model.ContentDetail
import com.zalritia.app.domain.model.ContentPage
import com.zalritia.app.domain.model.Episode
import com.zalritia.app.domain.model.Season

fun ContentDto.toDomain(): Content = Content(
    id = id.toString(),
    title = title.orEmpty(),
    type = type.orEmpty(),
    category = category.orEmpty(),
    rating = rating.orEmpty(),
    story = story.orEmpty(),
    posterUrl = posterUrl.orEmpty(),
    streamUrl = streamUrl.orEmpty(),
    pageUrl = pageUrl.orEmpty(),
    year = year ?: 0,
    streamUrl2 = extraData?.streamUrl2.orEmpty(),
)

fun List<ContentDto>.toDomainList(): List<Content> = this.map { it.toDomain() }

/**
 * Page and limit are passed through unchanged and not derived from the list, so a last page of 3
 * items still reports the requested limit.
 */
fun List<ContentDto>.toPage(page: Int, limit: Int): ContentPage = ContentPage(
    items = toDomainList(),
    page = page,
    limit = limit,
)

fun ContentDetailDto.toDomainDetail(): ContentDetail = ContentDetail(
    id = id.toString(),
    title = title.orEmpty(),
    type = type.orEmpty(),
    category = category.orEmpty(),
    year = year ?: 0,
    rating = rating.orEmpty(),
    story = story.orEmpty(),
    posterUrl = posterUrl.orEmpty(),
    streamUrl = streamUrl.orEmpty(),
    pageUrl = pageUrl.orEmpty(),
    streamUrl2 = extraData?.streamUrl2.orEmpty(),
    seasons = seasons.orEmpty().mapNotNull { it.toDomain() }.sortedBy { it.seasonNumber },
)

fun SeasonDto.toDomain(): Season = Season(
    seasonNumber = seasonNumber,
    seasonTitle = seasonTitle.orEmpty(),
    episodes = episodes.orEmpty().mapNotNull { it.toDomain() }.sortedBy { it.episodeNumber },
)

/**
 * Returns null so callers using mapNotNull drop unplayable episodes. A URL of three spaces gives
 * null, while one with spaces around it is kept trimmed. The secondary URL is kept untrimmed and
 * may be empty.
 */
fun EpisodeDto.toDomain(): Episode? {
    val primary = streamUrl.orEmpty().trim()
    if (primary.isBlank()) return null
    return Episode(
        episodeNumber = episodeNumber,
        title = title.orEmpty(),
        streamUrl = primary,
        streamUrl2 = extraStreamUrl.orEmpty(),
    )
}

/**
 * Seasons and the secondary stream URL are copied across so the flattened Content still holds
 * them.
 */
fun ContentDetail.toContent(): Content = Content(
    id = id,
    title = title,
    type = type,
    category = category,
    rating = rating,
    story = story,
    posterUrl = posterUrl,
    streamUrl = streamUrl,
    pageUrl = pageUrl,
    year = year,
    seasons = seasons,
    streamUrl2 = streamUrl2,
)
