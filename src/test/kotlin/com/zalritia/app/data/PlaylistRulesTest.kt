/*
 * Checks how LiveRepositoryImpl turns M3U playlists into channels. It uses an OkHttp client whose
 * interceptor serves playlist text by file name and answers 404 for any other name, so no network
 * is used. The first test pins down country, language and id, and how stray lines and repeated
 * URLs across two playlists are handled. The second shows that a sync which loads nothing leaves
 * the previous channel list in place and ends with isSyncing false.
 */
package com.zalritia.app.data

import com.zalritia.app.data.repository.LiveRepositoryImpl
import kotlinx.coroutines.runBlocking
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test

class PlaylistRulesTest {
    /** A client that answers each playlist by its file name; a missing one is a 404. */
    private fun client(playlists: Map<String, String>) = OkHttpClient.Builder().addInterceptor(Interceptor { chain ->
        val body = playlists[chain.request().url.pathSegments.last()]
        Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1)
            .code(if (body == null) 404 else 200).message("")
            .body((body ?: "").toResponseBody()).build()
    }).build()

    @Test
    fun channelsTakeTheirCountryNameAndLanguageAndRepeatsKeepTheFirstPlaylist() = runBlocking {
        val repository = LiveRepositoryImpl(client(mapOf(
            "ara.m3u" to """
                #EXTM3U
                #EXTINF:-1 tvg-id="One.eg@SD" tvg-country="SA" tvg-logo="http://logo" group-title="News",Channel, One
                http://one
                http://stray-url-without-extinf
                #EXTINF:-1 tvg-id="Two.eg@HD",Two
                #EXTVLCOPT:http-referrer=x
                http://two
                #EXTINF:-1,Three
                http://three
                #EXTINF:-1 tvg-id="Blank.us",
                http://blank
            """.trimIndent(),
            "eng.m3u" to "#EXTINF:-1 tvg-id=\"Four.usa@HD\",Four\nhttp://four\n#EXTINF:-1,One again\nhttp://one\n",
        )))
        // getOrThrow makes a failed sync fail the test.
        repository.syncChannels().getOrThrow()
        val channels = repository.channels.value
        // The URL with no EXTINF line gives no channel, and the entry with an empty name after its
        // comma is absent. One again is dropped because its URL repeats One from the first
        // playlist. A name is the text after the last comma, so Channel, One becomes One.
        assertEquals(listOf("One", "Two", "Three", "Four"), channels.map { it.name })
        // tvg-country wins when present. Otherwise the country is the tvg-id part between the dot
        // and @, upper-cased, so eg gives EG. With no tvg-id, or a part such as usa, the country
        // is OTHER.
        assertEquals(listOf("SA", "EG", "OTHER", "OTHER"), channels.map { it.countryCode })
        assertEquals(listOf("السعودية", "مصر", "أخرى", "أخرى"), channels.map { it.countryName })
        // Language follows the playlist file: ara for the first three channels and eng for the
        // fourth.
        assertEquals(listOf("عربي", "عربي", "عربي", "إنجليزي"), channels.map { it.language })
        // The id is the tvg-id as written, or the stream URL when there is no tvg-id.
        assertEquals(listOf("One.eg@SD", "Two.eg@HD", "http://three", "Four.usa@HD"), channels.map { it.id })
        assertEquals("News" to "http://logo", channels[0].group to channels[0].logoUrl)
    }

    @Test
    fun aSyncWithNothingLoadedKeepsTheChannelsItHad() = runBlocking {
        val playlists = mutableMapOf("tur.m3u" to "#EXTINF:-1,Five\nhttp://five\n")
        val repository = LiveRepositoryImpl(client(playlists))
        // The first sync loads Five. Clearing the map makes every request in the second sync a
        // 404.
        repository.syncChannels()
        playlists.clear()
        repository.syncChannels()
        assertEquals(listOf("Five"), repository.channels.value.map { it.name })
        assertEquals(false, repository.isSyncing.value)
    }
}
