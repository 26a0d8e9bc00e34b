/*
 * Exercises the on-demand player. From a detail page, play must replace the detail with a ready,
 * playing player, and two back presses return through the detail page to home. A second title has
 * no stream resolved in advance, so the player resolves the link itself, offers a choice of
 * streams, and plays the one picked. A separate test builds PlayerViewModel with a content id but
 * no link and checks its error text.
 */
package com.zalritia.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import androidx.media3.common.Player
import com.zalritia.app.data.local.NetworkPreferences
import com.zalritia.app.data.network.ConnectionConfig
import com.zalritia.app.ui.player.PlayerViewModel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerJobTest {
    init { StandIns.server }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * True when any shown player is both ready and playing. The players are read on the UI thread.
     */
    private fun playing(): Boolean = compose.runOnUiThread {
        compose.activity.shownPlayers().any { it.playbackState == Player.STATE_READY && it.isPlaying }
    }

    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun playFromDetailPlaysAndAResolveWithSeveralStreamsOffersAChoice() {
        compose.waitForText("Silent River")
        compose.onNodeWithText("Silent River").performClick()
        compose.waitForText("قصة Silent River.")
        compose.onNodeWithText("تشغيل").performClick()
        // Both conditions are needed. The detail text disappearing shows that navigation happened,
        // and playing shows that the stream started.
        compose.waitFor { !compose.hasText("قصة Silent River.") && playing() }
        back()
        compose.waitForText("قصة Silent River.")
        back()

        // Nothing is resolved yet for this page, so play hands the link to the player to resolve.
        compose.waitForText("Desert Storm")
        compose.onNodeWithText("Desert Storm").performClick()
        compose.waitForText("تشغيل")
        compose.onNodeWithText("تشغيل").performClick()
        // Resolving goes through the network and page handling before the choice appears, so this
        // wait is given 60 seconds.
        compose.waitForText("اختر رابط التشغيل", timeoutMs = 60_000)
        compose.onNodeWithText("720p").performClick()
        compose.waitFor { playing() }
    }

    @Test
    fun aPlayerRouteWithNoLinkShowsItsText() {
        val config = ConnectionConfig(NetworkPreferences(compose.activity))
        // The saved state carries only contentId and no stream link, so the view model reports its
        // no-link error straight after construction.
        val viewModel = PlayerViewModel(SavedStateHandle(mapOf("contentId" to "7")), appStreamResolver(compose.activity, config))
        assertEquals("لا يوجد رابط تشغيل", viewModel.streamState.value.error)
    }
}
