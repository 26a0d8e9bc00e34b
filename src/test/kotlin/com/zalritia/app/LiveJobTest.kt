/*
 * Drives the live-TV tab of MainActivity from start to end. It opens the tab from home and checks
 * that a channel listed in two playlists appears only once. It then narrows the list by a country
 * chip and then by typed search. It marks a favourite and confirms it both on the favourites tab
 * and in the DataStore file on disk. Last, it opens that favourite in the live player and backs
 * out. Each step waits for the text the previous step produced, so the steps must run in this
 * order.
 */
package com.zalritia.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LiveJobTest {
    /**
     * Reading StandIns.server forces the StandIns object to initialize before the compose rule
     * launches MainActivity for the test.
     */
    init { StandIns.server }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    private fun back() = compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }

    @Test
    fun channelsCountriesSearchAndAFavouriteKeptOnDisk() {
        // Waiting for a home row title makes sure the first content load has finished before the
        // live tab is opened.
        compose.waitForText("Silent River")
        compose.onNodeWithText("البث المباشر").performClick()
        compose.waitForText("Al Noor News")
        // The channel in two playlists is listed once, under the first playlist's language.
        assertEquals(1, compose.onAllNodesWithText("World News").fetchSemanticsNodes().size)
        // Country chips show their channel count in brackets. The chip with one channel is
        // scrolled into view before the click, because performClick needs the node to be on
        // screen.
        compose.waitForText("بريطانيا (1)")
        compose.onNodeWithText("مصر (1)").performScrollTo().performClick()
        compose.waitFor { compose.hasText("Nile Drama") && !compose.hasText("Al Noor News") }
        // Going back to the all chip before typing means the search result below depends on the
        // query alone.
        compose.onNodeWithText("الكل").performScrollTo().performClick()
        compose.onNode(hasSetTextAction() and hasText("ابحث عن قناة")).performTextInput("sports")
        compose.waitFor { compose.hasText("Sports One") && !compose.hasText("Al Noor News") }

        compose.onNodeWithContentDescription("إضافة Sports One إلى المفضلة").performClick()
        compose.waitFor { compose.onAllNodesWithContentDescription("إزالة Sports One من المفضلة").fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithText("المفضلة").performClick()
        compose.waitForText("Sports One")
        assertTrue(!compose.hasText("Nile Drama"))
        // The favourites store is a Preferences DataStore under filesDir/datastore. Its protobuf
        // bytes still hold the channel's tvg-id as plain text, so a substring check is enough.
        val stored = File(compose.activity.filesDir, "datastore/onx_favorite_channels.preferences_pb")
        assertTrue(stored.readText().contains("SportsOne.us"))

        // A favourite opens the live player too.
        compose.onNodeWithText("Sports One").performClick()
        // shownPlayers is read on the UI thread, because Media3 players must be used from their
        // application thread.
        compose.waitFor { compose.runOnUiThread { compose.activity.shownPlayers().isNotEmpty() } }
        back()
        compose.waitForText("القنوات المفضلة")
    }
}
