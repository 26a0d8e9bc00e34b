/*
 * Drives the app from launch through a category screen against StandIns.server. It checks that
 * only the first page loads and that scrolling to the end brings the next page. It also checks
 * that a year chip filters the list and that a result opens its detail.
 */
package com.zalritia.app

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CategoryJobTest {
    /**
     * Touching the server here starts it and points the app's requests at it before the rule below
     * launches MainActivity.
     */
    init { StandIns.server }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun categoryPagesOnScrollFiltersByYearAndOpensDetail() {
        compose.waitForText("Silent River")
        compose.onAllNodesWithText("أفلام أجنبية").onFirst().performClick()
        compose.onNodeWithText("المزيد").performClick()
        compose.waitForText("Silent River")
        // Checked right after the first page shows, before any scrolling.
        assertFalse("only the first page is shown", compose.hasText("Stone Tower"))
        // The grid's end asks for page 2, which holds items 21..24.
        compose.onNode(hasScrollToIndexAction() and hasAnyDescendant(hasText("Silent River"))).performScrollToIndex(19)
        compose.waitForText("Stone Tower")

        compose.onNodeWithText("2016").performScrollTo().performClick()
        // Both conditions must hold, so the wait ends only when the filtered list has replaced the
        // earlier one.
        compose.waitFor { compose.hasText("Desert Storm") && !compose.hasText("Silent River") }
        compose.onNodeWithText("Desert Storm").performClick()
        compose.waitForText("قصة Desert Storm.")
    }
}
