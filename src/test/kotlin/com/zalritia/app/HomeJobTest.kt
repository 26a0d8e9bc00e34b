package com.zalritia.app

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import com.zalritia.app.di.NetworkModule
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeJobTest {
    private val server = StandIns.server

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    @After
    fun pointBackAtStandIns() {
        System.setProperty(NetworkModule.SERVER_OVERRIDE_PROPERTY, server.baseUrl)
    }

    @Test
    fun splashHandsOverToHomeWithFeaturedAndCategoryRowsAndBackLeaves() {
        compose.waitForText("ZalriTia")
        compose.waitForText("المميز")
        // The featured row starts with the newest items; the category rows follow it.
        compose.waitForText("Last Voyage")
        compose.waitForText("Silent River")
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        // Back from home leaves the app rather than returning to the splash.
        compose.waitFor { compose.activity.isFinishing }
    }

    @Test
    fun homeShowsItsErrorTextWhenTheContentServerIsDown() {
        // The client is built after the splash, so this start already talks to a closed port.
        System.setProperty(NetworkModule.SERVER_OVERRIDE_PROPERTY, "http://127.0.0.1:9")
        compose.waitForText("لا يوجد اتصال بالخادم")
        assertTrue(compose.hasText("إعادة المحاولة"))
    }
}
