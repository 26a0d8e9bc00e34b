/*
 * Checks the live player in two ways. Through the UI, a channel picked from the live list must
 * reach a ready, playing player on its HLS path while the activity requests sensor landscape.
 * Leaving the player must restore the unspecified orientation and leave no shown players.
 * Directly, a LivePlayerViewModel built for a channel id missing from the list must expose a null
 * channel.
 */
package com.zalritia.app

import android.content.pm.ActivityInfo
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.SavedStateHandle
import androidx.media3.common.Player
import com.zalritia.app.data.repository.LiveRepositoryImpl
import com.zalritia.app.ui.player.LivePlayerViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LivePlayerJobTest {
    /**
     * Touches StandIns so it is initialized before the rule starts the activity.
     */
    init { StandIns.server }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun aChannelPlaysInLandscapeAndLeavingRestoresTheScreen() {
        compose.waitForText("Silent River")
        compose.onNodeWithText("البث المباشر").performClick()
        compose.onNodeWithText("Al Noor News").performClick()
        // The channel's URL is an HLS playlist.
        compose.waitFor {
            // The condition passes only when a player's current item has the stream's URI path and
            // is also ready and playing. A different channel, or a player still buffering, keeps
            // the wait going.
            compose.runOnUiThread {
                compose.activity.shownPlayers().any {
                    it.currentMediaItem?.localConfiguration?.uri?.path == "/hls/stream.m3u8" &&
                        it.playbackState == Player.STATE_READY && it.isPlaying
                }
            }
        }
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, compose.activity.requestedOrientation)
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        // The channel search field showing again means the live list is back on screen after back.
        compose.waitForText("ابحث عن قناة")
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, compose.activity.requestedOrientation)
        assertEquals(emptyList<Player>(), compose.runOnUiThread { compose.activity.shownPlayers() })
    }

    @Test
    fun aChannelNoLongerListedHasNoChannel() {
        // The saved state holds only channelId, and the repository uses the app's HTTP client. The
        // channel is read straight after construction.
        val viewModel = LivePlayerViewModel(SavedStateHandle(mapOf("channelId" to "Gone.xx")), LiveRepositoryImpl(appHttpClient(compose.activity)))
        assertNull(viewModel.channel.value)
    }
}
