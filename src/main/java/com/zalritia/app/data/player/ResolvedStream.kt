/*
 * A playable stream with a label and URL; the MIME type, referer and proxy are optional.
 */
package com.zalritia.app.data.player

data class ResolvedStream(
    val label: String,
    val url: String,
    val mimeType: String? = null,
    val referer: String? = null,
    val proxyUrl: String? = null,
    val source: StreamSource = StreamSource.Direct,
)
