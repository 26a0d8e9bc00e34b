/*
 * Runs the app's stream resolver over links and pages served by StandIns and checks each kind of
 * outcome. A direct media URL is returned unchanged, and a shoffree watch page is answered by
 * asking its servers. An extractable page is handled by the extraction server and comes back with
 * proxy URLs on the configured port. A page the servers find nothing for is scraped. A link
 * nothing resolves comes back as a single raw entry. Each resolve runs on a worker thread while
 * the test thread drives the main looper.
 */
package com.zalritia.app

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.zalritia.app.data.local.NetworkPreferences
import com.zalritia.app.data.network.ConnectionConfig
import com.zalritia.app.data.player.ResolvedStream
import com.zalritia.app.data.player.StreamSource
import java.net.URLEncoder
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference
import kotlin.concurrent.thread
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StreamResolverTest {
    private val base = StandIns.server.baseUrl
    private val context = ApplicationProvider.getApplicationContext<OnXApplication>()
    /**
     * The config is never loaded here, so proxy URLs carry the port it starts with, which the
     * proxy test expects to be 3000.
     */
    private val resolver = appStreamResolver(context, ConnectionConfig(NetworkPreferences(context)))

    /** Resolves off the main thread while the main looper (the WebView capture's) runs on. */
    private fun resolve(url: String, title: String = "Title"): List<ResolvedStream> {
        val result = AtomicReference<List<ResolvedStream>>()
        // runBlocking runs on a worker thread so that the main looper stays free for the loop
        // below.
        val worker = thread { result.set(runBlocking { resolver.resolve(url, title) }) }
        // Robolectric's main looper does not run by itself. Idling it in 500 ms steps lets queued
        // main-thread work proceed until the worker finishes.
        while (worker.isAlive) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(5)
        }
        return result.get()
    }

    private fun List<ResolvedStream>.urls() = map { it.url }

    @Test
    fun aDirectMediaUrlIsPlayedAsIs() {
        val streams = resolve("$base/media/clip_720p.mp4")
        assertEquals(listOf(ResolvedStream("Direct", "$base/media/clip_720p.mp4", "video/mp4")), streams)
    }

    @Test
    fun aWatchPageAsksTheOtherServersUntilOneHasSourcesRankedByQuality() {
        val watch = "https://shoffree.test/streem/watch/blade"
        val streams = resolve(watch)
        // Streams come back best quality first, 1080p before 720p, and each one carries the watch
        // page as its referer.
        assertEquals(listOf("$base/media/clip_1080p.mp4", "$base/media/clip_720p.mp4"), streams.urls())
        assertEquals(listOf("1080p", "720p"), streams.map { it.label })
        assertEquals(listOf(watch, watch), streams.map { it.referer })
        assertEquals("video/mp4", streams.last().mimeType)
    }

    @Test
    fun theExtractionServerResolvesAPageWithProxyUrlsOnTheConfiguredPort() {
        val page = "$base/pages/extractable.html"
        val streams = resolve(page)
        assertEquals(listOf("$base/media/clip_1080p.mp4", "$base/media/clip_720p.mp4"), streams.urls())
        assertEquals(setOf(StreamSource.ExtractionServer), streams.map { it.source }.toSet())
        // The proxy URL carries both the stream and the original page as UTF-8 URL-encoded query
        // parameters, with the page sent as the referer.
        val encoded = { s: String -> URLEncoder.encode(s, "UTF-8") }
        assertEquals(
            "http://127.0.0.1:3000/api/v1/proxy?url=${encoded(streams[0].url)}&referer=${encoded(page)}",
            streams[0].proxyUrl
        )
    }

    @Test
    fun pageScrapeFindsRelativeAndEscapedLinksWhenTheServersFindNone() {
        // Neither server finds media for this page, so both streams must come from scraping its
        // relative and escaped links.
        val streams = resolve("$base/pages/scrape-only.html")
        assertEquals(listOf("$base/media/clip_1080p.mp4", "$base/media/clip_720p.mp4"), streams.urls())
        assertEquals(setOf(StreamSource.ExtractedPage), streams.map { it.source }.toSet())
        // A page on a host holding ".ts" is a page, not an MPEG-TS stream.
        assertEquals(streams.urls(), resolve("https://www.tsn.test/pages/scrape-only.html").urls())
    }

    @Test
    fun aLinkNothingResolvesEndsWithTheRawUrl() {
        val page = "$base/pages/no-media.html"
        // The fallback is a single entry that uses the caller's title as its label and the link
        // itself as its URL.
        assertEquals(listOf(ResolvedStream("Film", page)), resolve(page, "Film"))
    }
}
