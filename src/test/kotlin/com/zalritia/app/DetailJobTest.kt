/*
 * Exercises detail playback three ways. First, rememberDetailPlayer alone with a failing stream
 * that has a proxy. Second, DetailViewModel alone with a stalled extraction API and a fixed
 * repository. Third, the whole app from home through a movie's links, qualities, full-screen
 * player and back, then a series' season and episodes. Playback is judged by the URI and state of
 * the player that the activity's PlayerView holds.
 */
package com.zalritia.app

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isSelected
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.activity.compose.setContent
import androidx.lifecycle.SavedStateHandle
import androidx.media3.common.Player
import com.zalritia.app.data.local.NetworkPreferences
import com.zalritia.app.data.network.ConnectionConfig
import com.zalritia.app.data.player.ResolvedStream
import com.zalritia.app.data.remote.ExtractionServerApi
import com.zalritia.app.data.remote.dto.ExtractRequest
import com.zalritia.app.domain.model.Category
import com.zalritia.app.domain.model.ContentDetail
import com.zalritia.app.domain.repository.ContentRepository
import com.zalritia.app.ui.components.PlayerSurface
import com.zalritia.app.ui.components.rememberDetailPlayer
import com.zalritia.app.ui.detail.DetailViewModel
import java.net.URLEncoder
import kotlinx.coroutines.awaitCancellation
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DetailJobTest {
    /**
     * Reading baseUrl here starts StandIns.server before the rule's activity starts.
     */
    private val base = StandIns.server.baseUrl

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Run on the UI thread because it walks the view tree and reads the player. Returns null while
     * no PlayerView holds a player with a media item.
     */
    private fun playingUri(): String? = compose.runOnUiThread {
        compose.activity.shownPlayers().firstOrNull()?.currentMediaItem?.localConfiguration?.uri?.toString()
    }

    @Test
    fun aStreamThatFailsSwitchesOnceToItsProxy() {
        val media = "$base/media/clip_720p.mp4"
        val proxy = "$base/api/v1/proxy?url=${URLEncoder.encode(media, "UTF-8")}"
        // The direct URL is gone.mp4 and the proxy wraps clip_720p.mp4. The wait below passes only
        // once the player has moved to the proxy and is playing.
        val stream = ResolvedStream("720p", "$base/media/gone.mp4", "video/mp4", proxyUrl = proxy)
        // setContent replaces the app's screens with just this player, so nothing else drives it.
        compose.runOnUiThread { compose.activity.setContent { PlayerSurface(rememberDetailPlayer(stream)) } }
        // single() fails unless exactly one PlayerView has a player.
        compose.waitFor { playingUri() == proxy && compose.runOnUiThread { compose.activity.shownPlayers().single().isPlaying } }
    }

    @Test
    fun switchingToADirectLinkWhileAPageIsExtractedEndsTheExtraction() {
        val context = compose.activity.applicationContext
        val stalled = object : ExtractionServerApi {
            // Suspends until cancelled, so this extraction can end only if the view model cancels
            // it.
            override suspend fun extract(request: ExtractRequest) = awaitCancellation()
        }
        val resolver = appStreamResolver(context, ConnectionConfig(NetworkPreferences(context)), stalled)
        val detail = ContentDetail("1", "Film", "movie", "", 2020, "", "", "", "$base/pages/extractable.html", "", "$base/media/clip_720p.mp4")
        // Only getDetails is answered; the other calls throw, so the test fails if the view model
        // reaches them.
        val repository = object : ContentRepository {
            override suspend fun getCategoryItems(category: Category, page: Int, limit: Int, year: Int?, search: String?, forceRefresh: Boolean) = error("not used")
            override suspend fun searchContent(search: String?, type: String?, year: Int?, page: Int, limit: Int, forceRefresh: Boolean) = error("not used")
            override suspend fun getDetails(id: Int, type: String?) = Result.success(detail)
        }
        val viewModel = DetailViewModel(SavedStateHandle(mapOf("contentId" to 1)), repository, resolver)
        // Extraction is already running when the constructor returns.
        assertEquals(true, viewModel.isExtracting.value)
        viewModel.selectLink(1)
        // Lets the main looper run the work started by the switch before the state is read.
        compose.waitForIdle()
        assertEquals(listOf("$base/media/clip_720p.mp4"), viewModel.streams.value.map { it.url })
        // The stalled call can end only by cancellation, so false here shows the switch ended it.
        assertEquals(false, viewModel.isExtracting.value)
    }

    @Test
    fun movieLinksQualitiesAndPlayThenSeriesEpisodes() {
        compose.waitForText("Silent River")
        compose.onNodeWithText("Silent River").performClick()
        compose.waitForText("قصة Silent River.")
        // The first link is a direct media URL: it plays in the embedded player at once.
        compose.waitFor { playingUri() == "$base/media/clip_720p.mp4" }

        // The second link is a page that the extraction server resolves, ranked by quality.
        compose.onNodeWithText("السيرفر 2").performClick()
        compose.waitForText("1080p")
        compose.onNodeWithText("720p").performClick()
        compose.onNode(hasText("720p") and isSelected()).assertExists()
        compose.onNodeWithText("1080p").performClick()
        compose.waitFor { playingUri() == "$base/media/clip_1080p.mp4" }

        compose.onNodeWithText("تشغيل").performClick()
        // The play button leads to a screen that still shows 1080p while the detail's text is
        // gone.
        compose.waitFor { compose.hasText("1080p") && !compose.hasText("قصة Silent River.") }
        // Two backs: the first returns to the detail, the second to home, where the series
        // category is found.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.waitForText("قصة Silent River.")
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

        // performScrollTo first, as the category may lie below the visible part of home.
        compose.onAllNodesWithText("مسلسلات أجنبية").onFirst().performScrollTo().performClick()
        compose.waitForText("Harbor Lights")
        compose.onNodeWithText("Harbor Lights").performClick()
        compose.waitForText("الموسم 2")
        compose.onNodeWithText("الموسم 2").performClick()
        // Episodes are listed by number whatever the server's order.
        compose.onNodeWithText("الحلقة 1 - Arrival").performScrollTo()
        compose.onNodeWithText("الحلقة 2 - The Storm").performScrollTo().performClick()
        // That episode is a DASH stream: it plays in the embedded player.
        compose.waitFor {
            // Needs STATE_READY and isPlaying together, so the right URI alone does not pass.
            playingUri() == "$base/dash/stream.mpd" &&
                compose.runOnUiThread { compose.activity.shownPlayers().single().let { it.playbackState == Player.STATE_READY && it.isPlaying } }
        }
    }
}
