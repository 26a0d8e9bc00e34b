/*
 * Fetches paged content listings and single-item details from the remote API for the domain layer.
 * Each call runs on the IO dispatcher, and runCatching turns any thrown exception into a failed
 * Result. Category listings choose an endpoint from the category's prefix or special section.
 * Search always goes through the generic content endpoint. Details choose the series or movie
 * endpoint by type. A forceRefresh flag becomes a "no-cache" cache-control value on every listing
 * and search request.
 */
package com.zalritia.app.data.repository

import com.zalritia.app.data.mapper.toDomainDetail
import com.zalritia.app.data.mapper.toPage
import com.zalritia.app.data.remote.ApiService
import com.zalritia.app.domain.model.Category
import com.zalritia.app.domain.model.ContentDetail
import com.zalritia.app.domain.model.ContentPage
import com.zalritia.app.domain.repository.ContentRepository
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class ContentRepositoryImpl @Inject constructor(
    private val api: ApiService
) : ContentRepository {

    override suspend fun getCategoryItems(
        category: Category,
        page: Int,
        limit: Int,
        year: Int?,
        search: String?,
        forceRefresh: Boolean
    ): Result<ContentPage> = runCatching {
        withContext(Dispatchers.IO) {
            val bypassCache = if (forceRefresh) "no-cache" else null
            // Prefixed categories and the special sections have their own endpoints; the rest use the generic one
            val response = when {
                // Prefix checks run before the special-section comparisons. For example,
                // "movies_action" goes to getMovies with the value "action".
                category.value.startsWith(MOVIES_PREFIX) ->
                    api.getMovies(category.value.removePrefix(MOVIES_PREFIX), page, limit, year, search, cacheControl = bypassCache)
                category.value.startsWith(SERIES_PREFIX) ->
                    api.getSeries(category.value.removePrefix(SERIES_PREFIX), page, limit, year, search, cacheControl = bypassCache)
                category == Category.THEATER ->
                    api.getTheater(page, limit, year, search, cacheControl = bypassCache)
                category == Category.WRESTLING ->
                    api.getWrestling(page, limit, year, search, cacheControl = bypassCache)
                category == Category.RAMADAN ->
                    api.getRamadan(page, limit, year, search, cacheControl = bypassCache)

                else -> api.getContent(category.value, year = year, search = search, page = page, limit = limit, cacheControl = bypassCache)
            }
            (response.data ?: emptyList()).toPage(response.page, response.limit)
        }
    }

    override suspend fun searchContent(
        search: String?,
        type: String?,
        year: Int?,
        page: Int,
        limit: Int,
        forceRefresh: Boolean
    ): Result<ContentPage> = runCatching {
        withContext(Dispatchers.IO) {
            // Blank or whitespace-only text becomes null, so a term such as " " is never sent as a
            // search.
            val searchQuery = search?.takeIf { it.isNotBlank() }
            val bypassCache = if (forceRefresh) "no-cache" else null
            val response = api.getContent(null, type, year, searchQuery, page, limit, bypassCache)
            (response.data ?: emptyList()).toPage(response.page, response.limit)
        }
    }

    override suspend fun getDetails(id: Int, type: String?): Result<ContentDetail> = runCatching {
        withContext(Dispatchers.IO) {
            // The check ignores case, so "SERIES" matches. A null type falls through to the movie
            // details endpoint.
            val response = if (type.equals("series", ignoreCase = true)) {
                api.getSeriesDetails(id)
            } else {
                api.getMovieDetails(id)
            }
            // A null payload throws here, and runCatching turns it into a failed Result that
            // carries this message.
            val detail = response.data ?: throw IllegalArgumentException("بيانات العرض غير متوفرة على الخادم")
            detail.toDomainDetail()
        }
    }

    companion object {
        /**
         * Both prefixes are stripped from category.value before the value is passed to the typed
         * endpoints.
         */
        private const val MOVIES_PREFIX = "movies_"
        private const val SERIES_PREFIX = "series_"
    }
}
