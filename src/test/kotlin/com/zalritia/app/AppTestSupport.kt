package com.zalritia.app

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.ui.test.SemanticsNodeInteractionsProvider
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import com.zalritia.app.data.network.ConnectionConfig
import com.zalritia.app.data.player.InAppStreamExtractor
import com.zalritia.app.data.player.ShoffreeDirectResolver
import com.zalritia.app.data.player.StreamResolver
import com.zalritia.app.data.remote.ExtractionServerApi
import com.zalritia.app.di.NetworkModule
import com.zalritia.stubs.StubServer
import java.io.File
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** The stand-in server, started once for the JVM, with the app's requests pointed at it. */
object StandIns {
    /** Held so that the level stays: OkHttp's request log would fill the test output. */
    private val httpLog = java.util.logging.Logger.getLogger("okhttp3.OkHttpClient").apply { level = java.util.logging.Level.WARNING }

    /**
     * Lazy, so the first access starts the server and sets the property. Every later access in the
     * JVM reuses it.
     */
    val server: StubServer by lazy {
        StubServer().also { System.setProperty(NetworkModule.SERVER_OVERRIDE_PROPERTY, it.baseUrl) }
    }
}

/**
 * Waits for [condition] while Robolectric's clock moves on, so that delays on the main looper and
 * the player's loopers run as they would on a device.
 */
fun AndroidComposeTestRule<*, *>.waitFor(timeoutMs: Long = 30_000, condition: () -> Boolean) {
    // The deadline is wall-clock time, because the Compose and looper clocks below are moved by
    // hand.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Lets pending composition and layout settle before the condition is read.
        waitForIdle()
        if (condition()) return
        // On timeout, the failure carries the whole semantics tree.
        check(System.currentTimeMillis() < end) { "timed out; screen:\n" + onRoot(useUnmergedTree = true).printToString() }
        // The Compose clock and the main looper each move 50ms, so animations and posted delays
        // advance together.
        mainClock.advanceTimeBy(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // A short real sleep gives work on other threads time to progress.
        Thread.sleep(10)
    }
}

/**
 * Searches the unmerged tree, so text inside merged nodes such as buttons is found. An absent text
 * gives false, not a failure.
 */
fun SemanticsNodeInteractionsProvider.hasText(text: String, substring: Boolean = false): Boolean =
    onAllNodesWithText(text, substring = substring, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()

fun AndroidComposeTestRule<*, *>.waitForText(text: String, substring: Boolean = false, timeoutMs: Long = 30_000) =
    waitFor(timeoutMs) { hasText(text, substring) }

/** Draws the activity's window into a PNG (needs @GraphicsMode(NATIVE)). */
fun ComponentActivity.screenshot(file: File) {
    val view = window.decorView
    // Bitmap.createBitmap rejects a zero width or height, as before the first layout.
    val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    view.draw(Canvas(bitmap))
    // Creates missing directories. A path with no parent writes in place.
    file.parentFile?.mkdirs()
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
}

/** The ExoPlayers that the activity's PlayerViews show. */
fun ComponentActivity.shownPlayers(): List<androidx.media3.common.Player> {
    val found = mutableListOf<androidx.media3.common.Player>()
    fun walk(view: android.view.View) {
        // PlayerView is also a ViewGroup, so the walk continues into its children.
        if (view is androidx.media3.ui.PlayerView) view.player?.let { found += it }
        if (view is android.view.ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
    }
    walk(window.decorView)
    return found
}

/** The app's shared OkHttpClient and its extraction API, joined from its own Dagger modules. */
fun appHttpClient(context: android.content.Context) = NetworkModule.provideOkHttpClient(
    NetworkModule.provideCache(context), NetworkModule.provideLoggingInterceptor(), NetworkModule.provideCacheControlInterceptor()
)

/**
 * The extraction Retrofit goes through the port rewrite interceptor, so requests follow the port
 * held by connectionConfig.
 */
fun appExtractionApi(client: okhttp3.OkHttpClient, connectionConfig: ConnectionConfig) = NetworkModule.provideExtractionServerApi(
    NetworkModule.provideExtractionRetrofit(client, NetworkModule.providePortRewriteInterceptor(connectionConfig))
)

/** The app's StreamResolver, joined as the component joins it; [extractionApi] replaces its extraction API. */
fun appStreamResolver(
    context: android.content.Context, connectionConfig: ConnectionConfig, extractionApi: ExtractionServerApi? = null
): StreamResolver {
    // One client is shared by the extraction API and the direct resolver.
    val client = appHttpClient(context)
    return StreamResolver(
        extractionApi ?: appExtractionApi(client, connectionConfig), InAppStreamExtractor(context),
        ShoffreeDirectResolver(client, NetworkModule.provideGson()), connectionConfig, client
    )
}
