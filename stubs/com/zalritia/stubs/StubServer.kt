package com.zalritia.stubs

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.Executors

/**
 * Stand-in, on this machine, for the servers ZalriTia talks to (README, "Stand-ins"):
 * - the content server: every ApiService endpoint, answered by the end of the path (the real base
 *   has a path of its own), filtering stubs/data/content.json by category, type, year and search,
 *   paging with page/limit, and giving details with seasons and episodes;
 * - the loopback extraction server: POST /api/v1/extract fetches the page it is given (with the
 *   referer) and returns the absolute media links found in it, or an error; /api/v1/proxy relays a
 *   url fetched with its referer;
 * - the anime site's sources endpoint (/streem/sources/{id}?server=n) from stubs/data/shoffree;
 * - static files under stubs/data/www: the live M3U playlists, watch and plain pages, media.
 * "{{base}}" in any text it serves becomes its own address, so links lead back to it.
 */
class StubServer(port: Int = DEFAULT_PORT, private val dataDir: File = File("stubs/data")) : AutoCloseable {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val gson = Gson()
    private val catalog: List<JsonObject> =
        gson.fromJson(File(dataDir, "content.json").readText(), JsonArray::class.java).map { it.asJsonObject }

    val baseUrl: String get() = "http://127.0.0.1:${server.address.port}"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.executor = Executors.newFixedThreadPool(8)
        server.start()
    }

    override fun close() {
        server.stop(0)
        (server.executor as? java.util.concurrent.ExecutorService)?.shutdownNow()
    }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.path
        val query = parseQuery(exchange.requestURI.rawQuery)
        try {
            val detail = DETAIL_PATH.find(path)
            val list = LIST_PATH.find(path)
            when {
                path == "/api/v1/extract" -> extract(exchange)
                path == "/api/v1/proxy" -> proxy(exchange, query)
                detail != null -> details(exchange, detail.groupValues[1], detail.groupValues[2].toInt())
                list != null -> list(exchange, list.groupValues[1], query)
                path.startsWith("/streem/sources/") -> sources(exchange, path.substringAfterLast('/'), query["server"])
                else -> static(exchange, path)
            }
        } catch (e: Exception) {
            sendJson(exchange, 500, mapOf("status" to "error", "error" to (e.message ?: e.toString())))
        }
    }

    private fun list(exchange: HttpExchange, endpoint: String, query: Map<String, String>) {
        val category = query["category"]
        val type = query["type"]
        val year = query["year"]?.toIntOrNull()
        val search = query["search"]?.trim()?.lowercase()
        val page = query["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val limit = query["limit"]?.toIntOrNull()?.coerceAtLeast(1) ?: 20
        val matches = catalog.filter { item ->
            val itemCategory = item.string("category")
            val itemType = item.string("type")
            val categoryOk = when (endpoint) {
                "movies" -> itemType == "movie" && (category == null || itemCategory == "movies_$category")
                "series" -> itemType == "series" && (category == null || itemCategory == "series_$category")
                "content" -> category == null || itemCategory == category
                else -> itemCategory == endpoint
            }
            categoryOk &&
                (type == null || itemType == type) &&
                (year == null || item.get("year")?.asInt == year) &&
                (search.isNullOrEmpty() || item.string("title").lowercase().contains(search))
        }
        val totalPages = (matches.size + limit - 1) / limit
        val data = matches.drop((page - 1) * limit).take(limit).map { summary(it) }
        sendJson(
            exchange, 200,
            mapOf("status" to "success", "page" to page, "limit" to limit, "total" to matches.size, "total_pages" to totalPages, "data" to data)
        )
    }

    private fun details(exchange: HttpExchange, endpoint: String, id: Int) {
        val type = if (endpoint == "series") "series" else "movie"
        val item = catalog.find { it.get("id").asInt == id && it.string("type") == type }
        if (item == null) {
            sendJson(exchange, 404, mapOf("status" to "error", "data" to null))
        } else {
            sendJson(exchange, 200, mapOf("status" to "success", "data" to item))
        }
    }

    /** A list item carries no seasons; details do. */
    private fun summary(item: JsonObject): JsonObject = item.deepCopy().apply { remove("seasons") }

    private fun sources(exchange: HttpExchange, id: String, server: String?) {
        val file = File(dataDir, "shoffree/$id.json")
        if (!file.isFile) return send(exchange, 404, "text/plain", "not found".toByteArray())
        val servers = gson.fromJson(substitute(file.readText()), JsonObject::class.java)
        val answer = servers.get(server ?: "default") ?: JsonObject().apply { addProperty("status", "error"); addProperty("message", "unknown server") }
        send(exchange, 200, "application/json", answer.toString().toByteArray())
    }

    private fun extract(exchange: HttpExchange) {
        val request = gson.fromJson(exchange.requestBody.readBytes().decodeToString(), JsonObject::class.java)
        val pageUrl = request?.string("url").orEmpty()
        if (pageUrl.isBlank()) return sendJson(exchange, 400, mapOf("streams" to emptyList<Any>(), "error" to "url is required"))
        val page = runCatching { fetch(pageUrl, request.string("referer").ifBlank { null }) }.getOrNull()
        if (page == null || page.status !in 200..299) {
            return sendJson(exchange, 200, mapOf("streams" to emptyList<Any>(), "pageUrl" to pageUrl, "error" to "page could not be fetched"))
        }
        val streams = MEDIA_LINK.findAll(page.body.decodeToString()).map { it.value }.distinct().map { url ->
            mapOf(
                "label" to QUALITY.find(url)?.groupValues?.get(1)?.let { "${it}p" },
                "url" to url,
                "mimeType" to mimeOf(url),
                "referer" to pageUrl
            )
        }.toList()
        if (streams.isEmpty()) {
            sendJson(exchange, 200, mapOf("streams" to emptyList<Any>(), "pageUrl" to pageUrl, "error" to "no media links found"))
        } else {
            sendJson(exchange, 200, mapOf("streams" to streams, "pageUrl" to pageUrl))
        }
    }

    private fun proxy(exchange: HttpExchange, query: Map<String, String>) {
        val url = query["url"] ?: return send(exchange, 400, "text/plain", "url is required".toByteArray())
        val upstream = fetch(url, query["referer"])
        send(exchange, upstream.status, upstream.contentType ?: "application/octet-stream", upstream.body)
    }

    private fun static(exchange: HttpExchange, path: String) {
        val root = File(dataDir, "www").canonicalFile
        val file = File(root, path.trimStart('/')).canonicalFile
        if (!file.path.startsWith(root.path) || !file.isFile) {
            return send(exchange, 404, "text/plain", "not found".toByteArray())
        }
        val type = mimeOf(file.name) ?: when (file.extension) {
            "html" -> "text/html; charset=utf-8"
            "m3u" -> "audio/x-mpegurl; charset=utf-8"
            else -> "application/octet-stream"
        }
        val bytes = if (type.contains("charset")) substitute(file.readText()).toByteArray() else file.readBytes()
        send(exchange, 200, type, bytes)
    }

    private class Fetched(val status: Int, val contentType: String?, val body: ByteArray)

    private fun fetch(url: String, referer: String?): Fetched {
        val connection = URI(url).toURL().openConnection() as HttpURLConnection
        referer?.let { connection.setRequestProperty("Referer", it) }
        connection.connectTimeout = 5_000
        connection.readTimeout = 10_000
        return try {
            val status = connection.responseCode
            val stream = if (status in 200..299) connection.inputStream else connection.errorStream
            Fetched(status, connection.contentType, stream?.use { it.readBytes() } ?: ByteArray(0))
        } finally {
            connection.disconnect()
        }
    }

    private fun substitute(text: String) = text.replace("{{base}}", baseUrl)

    private fun sendJson(exchange: HttpExchange, status: Int, body: Any) =
        send(exchange, status, "application/json; charset=utf-8", substitute(gson.toJson(body)).toByteArray())

    private fun send(exchange: HttpExchange, status: Int, type: String, body: ByteArray) {
        exchange.responseHeaders.set("Content-Type", type)
        exchange.responseHeaders.set("Cache-Control", "no-store")
        exchange.sendResponseHeaders(status, if (body.isEmpty()) -1 else body.size.toLong())
        if (body.isNotEmpty()) exchange.responseBody.use { it.write(body) }
    }

    private fun JsonObject.string(name: String): String = get(name)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    companion object {
        const val DEFAULT_PORT = 3000
        private val DETAIL_PATH = Regex("""/(movies|series)/(\d+)$""")
        private val LIST_PATH = Regex("""/(movies|series|theater|wrestling|ramadan|content)$""")
        private val MEDIA_LINK = Regex("""https?://[^"'\s<>()\\]+?\.(?:m3u8|mpd|mp4|webm|mkv)(?:\?[^"'\s<>()\\]*)?""")
        private val QUALITY = Regex("""(?:^|\D)(\d{3,4})p(?:\D|$)""")

        private fun mimeOf(name: String): String? = when (name.substringBefore('?').substringAfterLast('.').lowercase()) {
            "mp4" -> "video/mp4"
            "m3u8" -> "application/x-mpegURL"
            "mpd" -> "application/dash+xml"
            "webm" -> "video/webm"
            "json" -> "application/json; charset=utf-8"
            "png" -> "image/png"
            else -> null
        }

        private fun parseQuery(raw: String?): Map<String, String> =
            raw.orEmpty().split('&').filter { it.isNotEmpty() }.associate { part ->
                val key = URLDecoder.decode(part.substringBefore('='), "UTF-8")
                key to URLDecoder.decode(part.substringAfter('=', ""), "UTF-8")
            }

        /** Runs the stand-in on its own: `-Dstub.port=3000` (default) and `-Dstub.data=stubs/data`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = StubServer(
                Integer.getInteger("stub.port", DEFAULT_PORT),
                File(System.getProperty("stub.data", "stubs/data"))
            )
            println("stand-in server at ${server.baseUrl}")
        }
    }
}
