/*
 * Checks the content data layer with no device. ContentRepositoryImpl runs against RecordingApi, a
 * fake ApiService that logs each call as a string, to pin down which endpoint each category,
 * search and detail request reaches and with what arguments. NetworkModule's OkHttp client runs
 * against a StubServer to show that a list is served from the disk cache on a second fetch. The
 * DTO mappers are checked for defaults, sorting and dropped episodes. The call logs are compared
 * as whole lists, so both the order and the exact format of each entry matter.
 */
package com.zalritia.app.data

import com.zalritia.app.data.mapper.toContent
import com.zalritia.app.data.mapper.toDomainDetail
import com.zalritia.app.data.remote.ApiService
import com.zalritia.app.data.remote.dto.ContentDetailDto
import com.zalritia.app.data.remote.dto.ContentDetailResponseDto
import com.zalritia.app.data.remote.dto.ContentDto
import com.zalritia.app.data.remote.dto.ContentResponseDto
import com.zalritia.app.data.remote.dto.EpisodeDto
import com.zalritia.app.data.remote.dto.ExtraDataDto
import com.zalritia.app.data.remote.dto.SeasonDto
import com.zalritia.app.data.repository.ContentRepositoryImpl
import com.zalritia.app.di.NetworkModule
import com.zalritia.app.domain.model.Category
import com.zalritia.stubs.StubServer
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import okhttp3.Cache
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ContentRulesTest {
    /** Records each call as "endpoint(args)" and answers one item. */
    private class RecordingApi(private val detail: ContentDetailDto? = null) : ApiService {
        val calls = mutableListOf<String>()
        /**
         * Every list endpoint goes through this method, so whatever was asked, each answer is page
         * 2, limit 1, with one item of id 7.
         */
        private fun answer(call: String): ContentResponseDto {
            calls += call
            return ContentResponseDto(page = 2, limit = 1, data = listOf(ContentDto(id = 7, title = "T")))
        }
        /**
         * String templates print null arguments as the word null, which the expected logs rely on.
         */
        override suspend fun getMovies(category: String, page: Int, limit: Int, year: Int?, search: String?, cacheControl: String?) =
            answer("movies($category,$page,$limit,$year,$search,$cacheControl)")
        override suspend fun getSeries(category: String, page: Int, limit: Int, year: Int?, search: String?, cacheControl: String?) =
            answer("series($category,$page,$limit,$year,$search,$cacheControl)")
        /**
         * Theater logs only its year, and wrestling and ramadan log nothing else, so those calls
         * check only which endpoint was chosen.
         */
        override suspend fun getTheater(page: Int, limit: Int, year: Int?, search: String?, cacheControl: String?) = answer("theater($year)")
        override suspend fun getWrestling(page: Int, limit: Int, year: Int?, search: String?, cacheControl: String?) = answer("wrestling")
        override suspend fun getRamadan(page: Int, limit: Int, year: Int?, search: String?, cacheControl: String?) = answer("ramadan")
        override suspend fun getContent(category: String?, type: String?, year: Int?, search: String?, page: Int, limit: Int, cacheControl: String?) =
            answer("content($category,$type,$year,$search,$page,$limit,$cacheControl)")
        /**
         * The id is logged after the response is built. A null detail is passed on as data = null.
         */
        override suspend fun getMovieDetails(id: Int) = ContentDetailResponseDto(data = detail).also { calls += "movie($id)" }
        override suspend fun getSeriesDetails(id: Int) = ContentDetailResponseDto(data = detail).also { calls += "series($id)" }
    }

    @Test
    fun categoriesGoToTheirEndpointsWithThePrefixStrippedAndRefreshBypassesTheCache() = runBlocking {
        val api = RecordingApi()
        val repository = ContentRepositoryImpl(api)
        // forceRefresh gives no-cache as cacheControl. The category's english suffix, and not its
        // full name, reaches the movies endpoint: movies(english,2,1,2020,null,no-cache).
        val page = repository.getCategoryItems(Category.MOVIES_ENGLISH, page = 2, limit = 1, year = 2020, forceRefresh = true).getOrThrow()
        // With no arguments the repository sends page 1, limit 20, no year, no search and no cache
        // header, as in series(anime,1,20,null,null,null).
        repository.getCategoryItems(Category.SERIES_ANIME)
        repository.getCategoryItems(Category.THEATER, year = 1999)
        repository.getCategoryItems(Category.WRESTLING)
        repository.getCategoryItems(Category.RAMADAN)
        assertEquals(
            listOf("movies(english,2,1,2020,null,no-cache)", "series(anime,1,20,null,null,null)", "theater(1999)", "wrestling", "ramadan"),
            api.calls
        )
        // The DTO's Int id 7 becomes the string "7". Page and limit come back as 2 and 1.
        assertEquals(listOf("7"), page.items.map { it.id })
        assertEquals(2 to 1, page.page to page.limit)
    }

    @Test
    fun aListFetchedAgainWithinTwelveHoursComesFromTheCacheThoughTheServerSaysNoStore() = StubServer(0).use { server ->
        val cache = Cache(Files.createTempDirectory("http_cache").toFile(), 1L shl 20)
        // The client is built from NetworkModule's own providers, so the caching rules checked
        // here are the ones the app uses.
        val client = NetworkModule.provideOkHttpClient(cache, NetworkModule.provideLoggingInterceptor(), NetworkModule.provideCacheControlInterceptor())
        val request = Request.Builder().url("${server.baseUrl}/movies?category=english").build()
        // The body is read before the response is closed, because OkHttp writes a response to its
        // cache only as the body is consumed. The closed response is kept for its metadata.
        val fetch = { client.newCall(request).execute().use { it.body?.string(); it } }
        // The first fetch must reach the network.
        assertTrue(fetch().networkResponse != null)
        val second = fetch()
        // A null networkResponse together with code 200 means the second answer came entirely from
        // the cache, even though the server says no-store.
        assertEquals(null, second.networkResponse)
        assertEquals(200, second.code)
    }

    @Test
    fun searchSendsABlankQueryAsNoFilter() = runBlocking {
        val api = RecordingApi()
        // A query of only spaces is sent as a null search, while type and year still go through:
        // content(null,series,2021,null,1,20,null).
        ContentRepositoryImpl(api).searchContent("  ", type = "series", year = 2021)
        ContentRepositoryImpl(api).searchContent("river")
        assertEquals(listOf("content(null,series,2021,null,1,20,null)", "content(null,null,null,river,1,20,null)"), api.calls)
    }

    @Test
    fun detailsUseTheSeriesEndpointOnlyForSeriesAndAMissingPayloadFails() = runBlocking {
        val api = RecordingApi(ContentDetailDto(id = 3, title = "S"))
        val repository = ContentRepositoryImpl(api)
        // SERIES in upper case picks the series endpoint, while null and movie go to the movie
        // endpoint.
        assertEquals("3", repository.getDetails(3, "SERIES").getOrThrow().id)
        repository.getDetails(4, null)
        repository.getDetails(5, "movie")
        assertEquals(listOf("series(3)", "movie(4)", "movie(5)"), api.calls)
        // A null detail payload gives a failed Result holding IllegalArgumentException instead of
        // throwing.
        val missing = ContentRepositoryImpl(RecordingApi(null)).getDetails(6, "movie")
        assertTrue(missing.exceptionOrNull() is IllegalArgumentException)
    }

    @Test
    fun mappingFillsDefaultsSortsSeasonsAndEpisodesAndDropsEpisodesWithoutAStream() {
        // The DTO has a null title and no year. Seasons arrive as 2 then 1, and season 1's
        // episodes are unsorted, with episode 2 having a blank stream.
        val detail = ContentDetailDto(
            id = 9, title = null, type = "series", extraData = ExtraDataDto("http://b"),
            seasons = listOf(
                SeasonDto(seasonNumber = 2, episodes = listOf(EpisodeDto(episodeNumber = 1, streamUrl = "http://s2e1"))),
                SeasonDto(
                    seasonNumber = 1,
                    episodes = listOf(
                        EpisodeDto(episodeNumber = 3, streamUrl = " http://e3 ", extraStreamUrl = "http://x3"),
                        EpisodeDto(episodeNumber = 2, streamUrl = "   "),
                        EpisodeDto(episodeNumber = 1, streamUrl = "http://e1"),
                    )
                ),
            )
        ).toDomainDetail()
        // A null title maps to an empty string and the missing year to 0.
        assertEquals("", detail.title)
        assertEquals(0, detail.year)
        // The extra data's URL becomes the detail's second stream URL.
        assertEquals("http://b", detail.streamUrl2)
        assertEquals(listOf(1, 2), detail.seasons.map { it.seasonNumber })
        // Episode 2 is dropped for its blank stream, and the rest are sorted to 1, 3.
        assertEquals(listOf(1, 3), detail.seasons[0].episodes.map { it.episodeNumber })
        // Stream URLs are trimmed of the spaces around them.
        assertEquals("http://e3", detail.seasons[0].episodes[1].streamUrl)
        assertEquals("http://x3", detail.seasons[0].episodes[1].streamUrl2)
        // Converting to Content keeps the same sorted and filtered seasons.
        assertEquals(detail.seasons, detail.toContent().seasons)
    }
}
