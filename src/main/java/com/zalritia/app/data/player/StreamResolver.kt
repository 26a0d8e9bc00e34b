/*
 * Turns a raw page or media URL into a list of playable streams, best first, by trying sources in
 * a fixed order. The order is: the URL itself as media, the shoffree resolver for shoffree watch
 * pages, the extraction server, the in-app extractor, and scraping the page HTML. If every source
 * comes back empty, the raw URL is returned as is. Each source runs inside runCatching, so an
 * exception or an empty result moves on to the next source. The whole chain runs on the IO
 * dispatcher under one timeout, and qualityRank decides the order within each result.
 */
package com.zalritia.app.data.player

import android.net.Uri
import com.zalritia.app.data.network.ConnectionConfig
import com.zalritia.app.data.remote.ExtractionServerApi
import com.zalritia.app.data.remote.dto.ExtractRequest
import com.zalritia.app.data.remote.dto.ExtractedStreamDto
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

@Singleton
class StreamResolver @Inject constructor(
    private val extractionApi: ExtractionServerApi,
    private val inAppExtractor: InAppStreamExtractor,
    private val shoffreeResolver: ShoffreeDirectResolver,
    private val connectionConfig: ConnectionConfig,
    private val client: OkHttpClient
) {
    suspend fun resolve(rawUrl: String, title: String): List<ResolvedStream> = withContext(Dispatchers.IO) {
        val url = rawUrl.trim()
        if (url.isBlank()) return@withContext emptyList()

        // If the 90-second limit passes, withTimeoutOrNull gives null, which becomes an empty
        // list. A blank URL also gives an empty list, so callers cannot tell a timeout from a
        // blank input.
        withTimeoutOrNull(RESOLVE_TIMEOUT_MS) {
            resolveInternal(url, title)
        } ?: emptyList()
    }

    /** Returns a single stream when the URL itself already points at playable media. */
    private fun directStream(url: String): ResolvedStream? {
        // A null MIME type means the URL is not recognised as media, so the caller goes on to the
        // network-based sources.
        val mime = StreamMediaUtil.guessMimeType(url) ?: return null
        val label = when (mime) {
            "application/x-mpegURL" -> "HLS Auto"
            "application/dash+xml" -> "DASH Auto"
            else -> "Direct"
        }
        return ResolvedStream(
            label = label,
            url = url,
            mimeType = mime,
            source = StreamSource.Direct
        )
    }

    private suspend fun resolveInternal(url: String, title: String): List<ResolvedStream> {
        // A recognised media URL returns at once, with no network calls.
        directStream(url)?.let { return listOf(it) }

        if (isShoffreeWatchUrl(url)) {
            // An exception or an empty host list both fall through to the extraction server. Only
            // a non-empty list is ranked and returned.
            runCatching { shoffreeResolver.resolve(url) }.getOrDefault(emptyList()).let { hosts ->
                if (hosts.isNotEmpty()) {
                    return hosts.sortedByDescending { qualityRank(it) }
                }
            }
        }

        // This result is already ranked inside resolveWithExtractionServer, so it is returned
        // without sorting again.
        runCatching { resolveWithExtractionServer(url, title) }
            .getOrDefault(emptyList())
            .takeIf { it.isNotEmpty() }
            ?.let { return it }

        runCatching { inAppExtractor.extract(url) }
            .getOrDefault(emptyList())
            .takeIf { it.isNotEmpty() }
            ?.let { return it.sortedByDescending { s -> qualityRank(s) } }

        // runCatching also swallows the overall timeout's cancellation: stop before the blocking fetch.
        currentCoroutineContext().ensureActive()
        // This blocking HTTP fetch runs only after the ensureActive check above.
        runCatching { resolveFromPage(url) }
            .getOrDefault(emptyList())
            .takeIf { it.isNotEmpty() }
            ?.let { return it }

        // This last fallback means resolveInternal never returns an empty list. The stream has a
        // null MIME type, and its label is "Original" when the title is blank.
        return listOf(
            ResolvedStream(
                label = title.ifBlank { "Original" },
                url = url,
                mimeType = null,
                source = StreamSource.Direct
            )
        )
    }

    private suspend fun resolveWithExtractionServer(url: String, title: String): List<ResolvedStream> {
        val response = extractionApi.extract(
            ExtractRequest(url = url, title = title)
        )
        // A non-blank error is thrown as an IOException. The runCatching in resolveInternal then
        // turns it into an empty list, so the in-app extractor runs next.
        if (!response.error.isNullOrBlank()) {
            throw IOException(response.error)
        }
        // DTOs with blank URLs are dropped, and for duplicate URLs the first one is kept. The sort
        // is stable, so streams with equal rank keep the server's order.
        return response.streams
            .mapNotNull { it.toResolvedStream() }
            .distinctBy { it.url }
            .sortedByDescending { qualityRank(it) }
    }

    private fun ExtractedStreamDto.toResolvedStream(): ResolvedStream? {
        val streamUrl = url.trim()
        if (streamUrl.isBlank()) return null
        // A blank referer counts as none, so the proxy URL gets no referer parameter.
        val ref = referer?.takeIf { it.isNotBlank() }
        val streamLabel = label?.takeIf { it.isNotBlank() }
            ?: StreamMediaUtil.labelFromUrl(streamUrl)
        val mime = StreamMediaUtil.mimeFromTypeField(mimeType, streamUrl)
        return ResolvedStream(
            label = streamLabel,
            url = streamUrl,
            mimeType = mime,
            referer = ref,
            proxyUrl = buildProxyUrl(streamUrl, ref),
            source = StreamSource.ExtractionServer
        )
    }

    private fun buildProxyUrl(url: String, referer: String?): String? {
        if (url.isBlank()) return null
        return runCatching {
            // The host comes from a fixed loopback address, and the same literal is used if
            // parsing gives null.
            val host = runCatching { Uri.parse("http://127.0.0.1:3000/").host }.getOrNull() ?: "127.0.0.1"
            val base = connectionConfig.proxyBaseUrl(host)
            val encoded = java.net.URLEncoder.encode(url, "UTF-8")
            val refParam = referer?.let { "&referer=${java.net.URLEncoder.encode(it, "UTF-8")}" }.orEmpty()
            "$base?url=$encoded$refParam"
        }.getOrNull()
    }

    /**
     * Both substrings must appear, and case is ignored.
     */
    private fun isShoffreeWatchUrl(url: String): Boolean =
        url.contains("shoffree.", ignoreCase = true) &&
            url.contains("/streem/watch", ignoreCase = true)

    private fun resolveFromPage(url: String): List<ResolvedStream> {
        val request = Request.Builder()
            .url(url)
            .header("User-Agent", PAGE_USER_AGENT)
            .build()
        client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return emptyList()
            // This is the URL after any redirects. It serves as the base for relative media paths
            // and as the referer for each stream.
            val finalUrl = response.request.url.toString()
            val html = response.body?.string().orEmpty()
            return mediaUrlRegex.findAll(html)
                .map { unescapeSlashes(it.value) }
                .mapNotNull { media -> resolveMediaUrl(finalUrl, media) }
                .distinct()
                .map { mediaUrl ->
                    ResolvedStream(
                        label = StreamMediaUtil.labelFromUrl(mediaUrl),
                        url = mediaUrl,
                        mimeType = StreamMediaUtil.guessMimeType(mediaUrl),
                        referer = finalUrl,
                        source = StreamSource.ExtractedPage
                    )
                }
                .sortedByDescending { qualityRank(it) }
                .toList()
        }
    }

    private fun resolveMediaUrl(base: String, candidate: String): String? {
        if (candidate.startsWith("http://") || candidate.startsWith("https://")) return candidate
        val baseUrl = base.toHttpUrlOrNull() ?: return null
        return baseUrl.resolve(candidate)?.toString()
    }

    private fun unescapeSlashes(value: String): String = value.replace("\\/", "/")

    /** Positive label/URL quality wins; otherwise adaptive HLS/DASH streams rank highest. */
    internal fun qualityRank(stream: ResolvedStream): Int {
        // A positive rank from the label or URL is used as is. Otherwise HLS and DASH get
        // Int.MAX_VALUE, which places an unlabelled HLS stream above a labelled one, and every
        // other stream gets 0.
        StreamMediaUtil.qualityRank(stream.label, stream.url).takeIf { it > 0 }?.let { return it }
        return when (stream.mimeType) {
            "application/x-mpegURL" -> Int.MAX_VALUE
            "application/dash+xml" -> Int.MAX_VALUE
            else -> 0
        }
    }

    companion object {
        private const val RESOLVE_TIMEOUT_MS = 90_000L
        private const val PAGE_USER_AGENT =
            "Mozilla/5.0 (Windows NT 10.0; Win64; x64; rv:140.0) Gecko/20100101 Firefox/140.0"
        /**
         * The regex matches links that are absolute, root-relative or slash-escaped and end in a
         * media extension, with an optional query string. Its lazy quantifier stops each match at
         * the first such extension.
         */
        private val mediaUrlRegex =
            Regex("""(?i)(?:https?:\\?/\\?/|/)[^"' <>()]+?\.(?:m3u8|m3u|mpd|mp4|webm|m4v|mov|ts|m4s)(?:\?[^"' <>()]*)?""")
    }
}
