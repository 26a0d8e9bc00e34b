/*
 * Walks through the search screen. A query submitted from home returns only matching titles, and
 * the series type filter then drops the film. Adding a year leaves no match and shows the
 * empty-result text. Going back to all types brings the film back so it can be opened on its
 * detail page. Each filter is applied on top of the previous one, so the order of steps matters.
 */
package com.zalritia.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchJobTest {
    init { StandIns.server }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun queryTypeAndYearFiltersNarrowResultsAndAResultOpensDetail() {
        compose.waitForText("Silent River")
        compose.onNodeWithContentDescription("بحث").performClick()
        compose.onNode(hasSetTextAction() and hasText("ابحث عن فيلم أو مسلسل")).performTextInput("lights")
        compose.onNodeWithContentDescription("ابحث").performClick()
        compose.waitFor { compose.hasText("Northern Lights") && compose.hasText("Harbor Lights") }
        // check throws IllegalStateException, which fails the test if the unrelated home title is
        // still on screen after the query.
        check(!compose.hasText("Silent River"))

        compose.onNodeWithText("مسلسلات").performClick()
        compose.waitFor { compose.hasText("Harbor Lights") && !compose.hasText("Northern Lights") }
        // The year is typed while the series filter is still active, so no result matches both
        // filters.
        compose.onNode(hasSetTextAction() and hasText("السنة")).performTextInput("2021")
        compose.waitForText("لا توجد نتائج")

        compose.onNodeWithText("الكل").performClick()
        compose.waitForText("Northern Lights")
        compose.onNodeWithText("Northern Lights").performClick()
        compose.waitForText("قصة Northern Lights.")
    }
}
