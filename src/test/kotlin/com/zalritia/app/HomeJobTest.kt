package com.zalritia.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeJobTest {
    init { StandIns.server }

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun splashHandsOverToHomeWithFeaturedAndCategoryRows() {
        compose.waitForText("ZalriTia")
        compose.waitForText("المميز")
        compose.waitForText("أفلام أجنبية")
        compose.waitForText("Last Voyage")
    }
}
