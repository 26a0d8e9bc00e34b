/*
 * Tests HomeViewModel's home-screen rules against two in-memory fakes. The content fake answers
 * each category from a map and fails for any category the map lacks. The live fake offers one
 * channel. Each test builds the view model and reads uiState at once, with no waiting, so it
 * relies on the unconfined test dispatcher set as Main before each test.
 */
package com.zalritia.app.ui

import com.zalritia.app.common.Resource
import com.zalritia.app.domain.model.Category
import com.zalritia.app.domain.model.Content
import com.zalritia.app.domain.model.ContentDetail
import com.zalritia.app.domain.model.ContentPage
import com.zalritia.app.domain.model.LiveChannel
import com.zalritia.app.domain.repository.ContentRepository
import com.zalritia.app.domain.repository.LiveRepository
import com.zalritia.app.ui.home.HomeViewModel
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

@OptIn(ExperimentalCoroutinesApi::class)
class HomeRulesTest {
    private fun item(id: Int, year: Int, title: String = "Item $id") =
        Content(id.toString(), title, "movie", "", "", "", "", "", "", year = year)

    /**
     * sections is a var so a test can swap it after the first load; a category missing from it
     * fails with IOException("down"), and the tests expect that message as the sync error.
     */
    private class Repository(var sections: Map<Category, List<Content>>) : ContentRepository {
        // Records every page size requested, so a test can check that all category loads asked for
        // the same limit.
        val limits = mutableSetOf<Int>()
        override suspend fun getCategoryItems(category: Category, page: Int, limit: Int, year: Int?, search: String?, forceRefresh: Boolean): Result<ContentPage> {
            limits += limit
            val items = sections[category] ?: return Result.failure(IOException("down"))
            return Result.success(ContentPage(items, page, limit))
        }
        // Both of these throw if called; home loading in these tests is expected not to touch
        // search or details.
        override suspend fun searchContent(search: String?, type: String?, year: Int?, page: Int, limit: Int, forceRefresh: Boolean) =
            error("not used")
        override suspend fun getDetails(id: Int, type: String?): Result<ContentDetail> = error("not used")
    }

    private class Live : LiveRepository {
        override val channels = MutableStateFlow(listOf(LiveChannel("a", "A", "", "http://a", "SA", "", "", "")))
        override val isSyncing = MutableStateFlow(false)
        override suspend fun syncChannels() = Result.success(Unit)
    }

    @Before
    fun mainDispatcher() = Dispatchers.setMain(UnconfinedTestDispatcher())

    /**
     * Puts the real Main dispatcher back, so the test dispatcher does not leak into other test
     * classes.
     */
    @After
    fun resetMainDispatcher() = Dispatchers.resetMain()

    @Test
    fun featuredHoldsTheTenNewestWithoutRepeatsAndAFailingCategoryKeepsTheOthers() {
        // Ids 1 to 8 with years 2011 to 2018.
        val english = (1..8).map { item(it, 2010 + it) }
        // Item 8 is listed twice; "Old 1999" has no year field, so its title's year places it.
        val arabic = listOf(item(8, 2018), item(20, 0, "Old 1999"), item(21, 2030), item(22, 0), item(23, 2001))
        val repository = Repository(mapOf(Category.MOVIES_ENGLISH to english, Category.MOVIES_ARABIC to arabic))
        val state = HomeViewModel(repository, Live()).uiState.value

        // Expected order: 21 (2030), 8 (2018, kept once although both lists hold it), 7 down to 1
        // (2017 to 2011), then 23 (2001). That makes ten, so "Old 1999" and item 22, with year 0,
        // fall off the end.
        assertEquals(listOf("21", "8", "7", "6", "5", "4", "3", "2", "1", "23"), state.featured.map { it.id })
        assertEquals(setOf(Category.MOVIES_ENGLISH, Category.MOVIES_ARABIC), state.sections.keys)
        assertEquals(Resource.Success(Unit), state.syncState)
        assertEquals(null, state.error)
        assertEquals(setOf(HomeViewModel.HOME_CATEGORY_LIMIT), repository.limits)
        assertEquals(listOf("a"), state.liveChannels.map { it.id })
    }

    @Test
    fun theErrorShowsOnlyWhenNoCategoryLoadedAndARefreshThatFailsEverywhereKeepsTheSections() {
        val state = HomeViewModel(Repository(emptyMap()), Live()).uiState.value
        assertEquals("لا يوجد اتصال بالخادم", state.error)
        assertEquals(Resource.Error("down"), state.syncState)

        val repository = Repository(mapOf(Category.MOVIES_ENGLISH to listOf(item(1, 2020))))
        val viewModel = HomeViewModel(repository, Live())
        // Emptying the map after the first load makes every category fail on refresh.
        repository.sections = emptyMap()
        viewModel.refresh()
        assertEquals(Resource.Error("down"), viewModel.uiState.value.syncState)
        // The refresh failure shows in syncState, while the sections from the first load stay in
        // place.
        assertEquals(listOf("1"), viewModel.uiState.value.sections[Category.MOVIES_ENGLISH]?.map { it.id })
    }
}
