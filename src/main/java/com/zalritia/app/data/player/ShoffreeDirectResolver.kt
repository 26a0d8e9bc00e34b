package com.zalritia.app.data.player

import com.google.gson.Gson
import com.zalritia.app.data.remote.dto.ShoffreeDirectResponse
import com.zalritia.app.data.remote.dto.ShoffreeSourcesDto
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Resolves an anime watch page (".../streem/watch/...") through the site's sources endpoint
 * (".../streem/sources/..."), asking the servers that more_server lists when the first has none.
 */
@Singleton
class ShoffreeDirectResolver @Inject constructor(
    private val client: OkHttpClient,
    private val gson: Gson,
) {
    fun resolve(watchUrl: String): List<ResolvedStream> {
        val response = fetchStreams(watchUrl)
        if (!response.error.isNullOrBlank()) return emptyList()
        return response.streams.mapNotNull { source ->
            val file = source.file?.trim().orEmpty()
            if (file.isBlank()) return@mapNotNull null
            ResolvedStream(
                label = source.label?.takeIf { it.isNotBlank() } ?: StreamMediaUtil.labelFromUrl(file),
                url = file,
                mimeType = StreamMediaUtil.mimeFromTypeField(source.type, file),
                referer = watchUrl,
                source = StreamSource.ExtractedPage
            )
        }.distinctBy { it.url }
    }

    private fun fetchStreams(watchUrl: String): ShoffreeDirectResponse {
        val first = fetchSources(watchUrl, null)
            ?: return ShoffreeDirectResponse(error = "no sources")
        if (!first.sources.isNullOrEmpty()) return ShoffreeDirectResponse(streams = first.sources)
        for (server in first.moreServer.orEmpty()) {
            val sources = fetchSources(watchUrl, server)?.sources
            if (!sources.isNullOrEmpty()) return ShoffreeDirectResponse(streams = sources)
        }
        return ShoffreeDirectResponse(error = first.message ?: first.status ?: "no sources")
    }

    private fun fetchSources(watchUrl: String, server: Int?): ShoffreeSourcesDto? {
        val base = watchUrl.replaceFirst("/streem/watch", "/streem/sources").toHttpUrlOrNull() ?: return null
        val url = if (server == null) base else base.newBuilder().setQueryParameter("server", server.toString()).build()
        val request = Request.Builder().url(url).header("Referer", watchUrl).build()
        return client.newCall(request).execute().use { response ->
            if (!response.isSuccessful) return null
            gson.fromJson(response.body?.string().orEmpty(), ShoffreeSourcesDto::class.java)
        }
    }
}
