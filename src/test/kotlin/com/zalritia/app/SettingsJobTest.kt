/*
 * Covers the saved port of the local extraction server. The settings screen shows the default
 * port, saves a new one, and rejects a value above the valid port range. The saved value is also
 * seen by a freshly loaded ConnectionConfig. The test then shows that the extraction API built on
 * the live config fails while nothing listens on the new port and succeeds once a StubServer runs
 * there. The After hook puts the default port back so later tests start from it.
 */
package com.zalritia.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import com.zalritia.app.data.local.NetworkPreferences
import com.zalritia.app.data.network.ConnectionConfig
import com.zalritia.app.data.remote.dto.ExtractRequest
import com.zalritia.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsJobTest {
    private val base = StandIns.server.baseUrl

    @get:Rule
    val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The application object holds the ConnectionConfig the running app reads its port from.
     */
    private val app get() = compose.activity.application as OnXApplication

    @After
    fun restoreDefaultPort() = runBlocking { app.connectionConfig.updatePort(NetworkPreferences.DEFAULT_PORT) }

    private fun savePort(text: String) {
        // onNode fails if more than one node matches, so this relies on the settings screen having
        // a single editable field. The text is replaced rather than appended.
        compose.onNode(hasSetTextAction()).performTextReplacement(text)
        compose.onNodeWithText("حفظ").performClick()
    }

    @Test
    fun aSavedPortIsLoadedAtTheNextStartAndUsedByTheNextExtraction() {
        compose.waitForText("Silent River")
        compose.onNodeWithContentDescription("الإعدادات").performClick()
        compose.waitForText("الخادم المحلي: 127.0.0.1:3000")
        savePort("3017")
        compose.waitForText("الخادم المحلي: 127.0.0.1:3017")
        savePort("70000")
        // 70000 is outside the valid port range, so the saved value must stay 3017. The substring
        // check catches the rejected text still showing anywhere on screen.
        compose.waitFor { compose.hasText("3017") && !compose.hasText("7000", substring = true) }
        assertEquals(3017, app.connectionConfig.port.value)

        // What a new start of the app loads.
        val restarted = ConnectionConfig(NetworkPreferences(app))
        // load reads the stored port into the new config, which is what a cold start would see.
        runBlocking { restarted.load() }
        assertEquals(3017, restarted.port.value)

        val api = appExtractionApi(appHttpClient(app), app.connectionConfig)
        val request = ExtractRequest(url = "$base/pages/extractable.html")
        // Nothing listens on 3017 yet, so a failure here shows that the API uses the saved port
        // rather than the default.
        assertTrue(runCatching { runBlocking { api.extract(request) } }.isFailure)
        // use closes the StubServer after the call. On that port the extractable page yields two
        // streams.
        StubServer(3017).use { assertEquals(2, runBlocking { api.extract(request) }.streams.size) }
    }
}
