/*
 * Where a resolved stream came from; ResolvedStream defaults to Direct.
 */
package com.zalritia.app.data.player

enum class StreamSource {
    InAppWebView,
    ExtractionServer,
    ExtractedPage,
    Direct,
}
