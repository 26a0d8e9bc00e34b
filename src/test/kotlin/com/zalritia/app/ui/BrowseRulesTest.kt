/*
 * Tests CategoryViewModel and SearchViewModel against Repository, a fake ContentRepository that
 * logs each request and fails on demand. The main dispatcher is swapped for an
 * UnconfinedTestDispatcher before each test and reset after it. View-model coroutines therefore
 * finish inside each call, and state can be read on the next line. The tests pin down paging,
 * keeping items on error, and reloading on a year change for categories. They also cover
 * categories that take no year or are unknown, and how search handles a non-numeric year and a
 * failing repository.
 */
package com.zalritia.app.ui

import androidx.lifecycle.SavedStateHandle
import com.zalritia.app.common.Resource
import com.zalritia.app.domain.model.Category
import com.zalritia.app.domain.model.Content
import com.zalritia.app.domain.model.ContentDetail
import com.zalritia.app.domain.model.ContentPage
import com.zalritia.app.domain.repository.ContentRepository
import com.zalritia.app.ui.category.CategoryViewModel
import com.zalritia.app.ui.search.SearchViewModel
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@OptIn(ExperimentalCoroutinesApi::class)
@RunWith(RobolectricTestRunner::class)
class BrowseRulesTest {
    /** Full pages of one item until [failFrom]; records each request as "page/year" or "search". */
    private class Repository(private val failFrom: Int = Int.MAX_VALUE) : ContentRepository {
        /**
         * Category requests are logged as page/year and searches as search/type/year, so a single
         * list records both kinds.
         */
        val requests = mutableListOf<String>()
        override suspend fun getCategoryItems(category: Category, page: Int, limit: Int, year: Int?, search: String?, forceRefresh: Boolean): Result<ContentPage> {
            requests += "$page/$year"
            // Pages from failFrom onward fail with a message naming the page, which the view model
            // shows as its error.
            if (page >= failFrom) return Result.failure(IOException("page $page failed"))
            // Each page holds one item whose id is its page number, so the item ids show which
            // pages were appended.
            return Result.success(ContentPage(listOf(Content("$page", "T$page", "movie", "", "", "", "", "", "")), page, 1))
        }
        override suspend fun searchContent(search: String?, type: String?, year: Int?, page: Int, limit: Int, forceRefresh: Boolean): Result<ContentPage> {
            requests += "$search/$type/$year"
            return if (search == "fail") Result.failure(IOException("down")) else Result.success(ContentPage(emptyList(), page, limit))
        }
        override suspend fun getDetails(id: Int, type: String?): Result<ContentDetail> = error("not used")
    }

    /**
     * Unconfined runs launched coroutines eagerly on the calling thread, so loadMore and the
     * filters are done by the next line.
     */
    @Before
    fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    @After
    fun resetMainDispatcher() = Dispatchers.resetMain()

    private fun category(value: String, repository: ContentRepository) =
        CategoryViewModel(SavedStateHandle(mapOf("categoryValue" to value)), repository)

    @Test
    fun categoryPagesAppendAFailedLaterPageKeepsItemsAndAYearReloadsFromPageOne() {
        val repository = Repository(failFrom = 3)
        val viewModel = category("movies_english", repository)
        // Construction already loaded page 1. Two loadMore calls then request pages 2 and 3, and
        // page 3 fails.
        viewModel.loadMore()
        viewModel.loadMore()
        assertEquals(listOf("1", "2"), viewModel.uiState.value.items.map { it.id })
        assertEquals("page 3 failed", viewModel.uiState.value.error)
        // Choosing a year drops the appended items and reloads page 1 with year 2020.
        viewModel.selectYear(2020)
        assertEquals(listOf("1/null", "2/null", "3/null", "1/2020"), repository.requests)
        assertEquals(listOf("1"), viewModel.uiState.value.items.map { it.id })
    }

    @Test
    fun aCategoryWithoutTheYearFilterTakesNoYearAndAnUnknownOneLoadsNothing() {
        val repository = Repository()
        // Only theater's page-1 load is logged: theater ignores selectYear, and the unknown
        // category sends no request at all.
        category("theater", repository).selectYear(2020)
        val unknown = category("no_such_category", repository)
        assertEquals(listOf("1/null"), repository.requests)
        assertEquals("القسم غير معروف", unknown.uiState.value.error)
    }

    @Test
    fun searchAppliesOnlyANumericYearAndShowsTheError() {
        val repository = Repository()
        val viewModel = SearchViewModel(repository)
        viewModel.onQueryChange("fail")
        // A non-numeric year is kept as typed in tempYear but not applied, so no search is sent
        // for it.
        viewModel.onYearChange("20a")
        assertEquals("20a" to null, viewModel.uiState.value.tempYear to viewModel.uiState.value.selectedYear)
        // Typing the query sends nothing by itself. The numeric year and then the type each send
        // one search with the query fail.
        viewModel.onYearChange("2020")
        viewModel.selectType("movie")
        assertEquals(listOf("fail/null/2020", "fail/movie/2020"), repository.requests)
        // The repository's IOException message reaches both searchState, as Resource.Error, and
        // the error field.
        assertEquals(Resource.Error("down"), viewModel.uiState.value.searchState)
        assertEquals("down", viewModel.uiState.value.error)
    }
}
