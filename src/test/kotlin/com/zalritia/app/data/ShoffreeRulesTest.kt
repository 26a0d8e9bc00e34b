/*
 * Checks ShoffreeDirectResolver against an interceptor that stands in for the sources endpoint.
 * Each request must hit the sources path built from the watch page's last segment and must carry
 * the watch page as Referer. The answer is picked by the server query parameter. One test maps a
 * sources list to streams. The other shows that an error reply followed by an empty list on the
 * next server gives no streams, and so do no replies at all.
 */
package com.zalritia.app.data

import com.google.gson.Gson
import com.zalritia.app.data.player.ShoffreeDirectResolver
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test

class ShoffreeRulesTest {
    private val watch = "https://shoffree.test/streem/watch/ep"

    /** Answers the sources endpoint by its server parameter ("default" without one). */
    private fun resolver(answers: Map<String, String>) = ShoffreeDirectResolver(
        OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
            val url = chain.request().url
            assertEquals("/streem/sources/ep", url.encodedPath)
            assertEquals(watch, chain.request().header("Referer"))
            // A request with no server parameter reads the default answer, and a missing answer
            // becomes a 404.
            val body = answers[url.queryParameter("server") ?: "default"]
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(if (body == null) 404 else 200).message("")
                .body((body ?: "").toResponseBody()).build()
        }).build(),
        Gson()
    )

    @Test
    fun sourcesMapToStreamsWithTheirTypeAndTheWatchPageAsReferer() {
        // The blank file entry is dropped. The HLS source has no label so it is named HLS Auto,
        // while the mp4 keeps its own label, SD.
        val streams = resolver(mapOf("default" to """{"sources":[{"file":"http://m/a.m3u8","type":"hls"},{"file":" "},{"file":"http://m/b_480p.mp4","label":"SD"}]}""")).resolve(watch)
        assertEquals(listOf("http://m/a.m3u8", "http://m/b_480p.mp4"), streams.map { it.url })
        // Type hls maps to application/x-mpegURL, and a .mp4 file with no type maps to video/mp4.
        assertEquals(listOf("application/x-mpegURL", "video/mp4"), streams.map { it.mimeType })
        assertEquals(listOf("HLS Auto", "SD"), streams.map { it.label })
        assertEquals(setOf(watch), streams.map { it.referer }.toSet())
    }

    @Test
    fun anErrorOrNoSourcesOnEveryServerGivesNoStreams() {
        // The default server replies with an error and lists server 2, which answers with an empty
        // sources list, so nothing is found after both are asked.
        val noneAnywhere = resolver(mapOf("default" to """{"status":"error","message":"gone","more_server":[2]}""", "2" to """{"sources":[]}"""))
        assertEquals(emptyList<Any>(), noneAnywhere.resolve(watch))
        assertEquals(emptyList<Any>(), resolver(emptyMap()).resolve(watch))
    }
}
