/*
 * Derives MIME types, display labels and numeric quality ranks from URLs, labels and declared type
 * strings; mimeFromTypeField falls back to guessMimeType when no type is declared, and qualityRank
 * reads the same digits-before-p pattern that labelFromUrl uses.
 */
package com.zalritia.app.data.player

object StreamMediaUtil {

    private val labelQualityRegex = Regex("""(\d{3,4})p""", RegexOption.IGNORE_CASE)
    private val urlQualityRegex = Regex("""(?:^|[^\d])(\d{3,4})p(?:[^\d]|$)""", RegexOption.IGNORE_CASE)
    /**
     * ".ts" or "/ts" ending the path or a path segment, so a host holding ".ts" or a segment such
     * as "/tsubasa" doesn't count.
     */
    private val tsRegex = Regex("""[./]ts(?:[/?#]|$)""", RegexOption.IGNORE_CASE)

    fun guessMimeType(url: String?): String? {
        val u = url?.trim().orEmpty()
        if (u.isBlank()) return null
        // Checks run in order, so a URL containing both .m3u8 and .mp4 is reported as HLS.
        return when {
            u.contains(".m3u8", true) || u.contains("/m3u8", true) ->
                "application/x-mpegURL"
            u.contains(".mpd", true) || u.contains("/mpd", true) ->
                "application/dash+xml"
            u.contains(".mp4", true) || u.contains("/mp4", true) ->
                "video/mp4"
            u.contains(".webm", true) || u.contains("/webm", true) ->
                "video/webm"
            tsRegex.containsMatchIn(u) ->
                "video/mp2t"
            else -> null
        }
    }

    fun mimeFromTypeField(rawType: String?, url: String?): String? {
        val t = rawType?.trim().orEmpty()
        return when {
            t.equals("hls", true) -> "application/x-mpegURL"
            t.equals("mpd", true) || t.equals("dash", true) -> "application/dash+xml"
            t.equals("video/mp4", true) || t.equals("mp4", true) -> "video/mp4"
            t.equals("video/webm", true) || t.equals("webm", true) -> "video/webm"
            t.equals("video/mp2t", true) -> "video/mp2t"
            // Any other non-blank type passes through unchanged, e.g. "application/octet-stream".
            t.isNotBlank() -> t
            else -> guessMimeType(url)
        }
    }

    fun labelFromUrl(url: String?): String {
        val u = url.orEmpty()
        // The pattern needs a non-digit or the string edge around 3-4 digits plus p, so "/720p/"
        // gives 720p while "12345p" does not match.
        val quality = urlQualityRegex.find(u)?.groupValues?.get(1)
        if (quality != null) return "${quality}p"
        return when {
            u.contains(".m3u8", true) || u.contains("/m3u8", true) -> "HLS Auto"
            u.contains(".mpd", true) || u.contains("/mpd", true) -> "DASH Auto"
            else -> "Direct"
        }
    }

    /** Numeric quality taken from the label, else from the URL; 0 if neither has one. */
    fun qualityRank(label: String?, url: String?): Int {
        // The label regex has no boundary check and wins first, so the label "1080p HD" gives 1080
        // even when the URL says 720p.
        labelQualityRegex.find(label.orEmpty())?.groupValues?.getOrNull(1)?.toIntOrNull()?.let { return it }
        urlQualityRegex.find(url.orEmpty())?.groupValues?.getOrNull(1)?.toIntOrNull()?.let { return it }
        return 0
    }
}
