/*
 * Loads a page in an off-screen WebView and collects the media URLs it requests or plays, then
 * turns each distinct URL into a ResolvedStream with a guessed label and MIME type. Three routes
 * feed one synchronized list: native request interception, a JavaScript bridge fed by an injected
 * script that hooks fetch, XHR and video elements, and a re-scan that Kotlin repeats on a timer.
 * The wait ends when the list gets its first entry or the deadline passes. The WebView is then
 * stopped and its destruction is queued on the main looper.
 */
package com.zalritia.app.data.player

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.webkit.JavascriptInterface
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import dagger.hilt.android.qualifiers.ApplicationContext
import java.util.Collections
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

@Singleton
class InAppStreamExtractor @Inject constructor(
    @ApplicationContext private val context: Context
) {

    /**
     * Runs on Main because the WebView must be created and driven there. If timeoutMs runs out
     * before the block returns, the result is an empty list. Otherwise the result is the captured
     * streams, which are also empty if the loop's own deadline passed with nothing found; both
     * limits come from the same timeoutMs.
     */
    suspend fun extract(url: String, timeoutMs: Long = 25_000L): List<ResolvedStream> = withContext(Dispatchers.Main) {
        withTimeoutOrNull(timeoutMs) {
            // Synchronized because shouldInterceptRequest and the JavaScript bridge are called on
            // WebView worker threads while the loop reads the list on the main thread.
            val captured = Collections.synchronizedList(mutableListOf<String>())
            val gate = CompletableDeferred<Unit>()
            // Updated on each page start, including redirects, so the referer attached to every
            // stream is the last page that began loading.
            var pageUrl: String? = url

            val webView = WebView(context)
            @Suppress("SetJavaScriptEnabled")
            webView.settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                mediaPlaybackRequiresUserGesture = false
                // Lets http media requested from an https page load, so interception still sees
                // it.
                mixedContentMode = WebSettings.MIXED_CONTENT_ALWAYS_ALLOW
                cacheMode = WebSettings.LOAD_DEFAULT
                userAgentString = USER_AGENT
            }

            // Both scripts call this bridge by the name AndroidInterface. The Kotlin side
            // re-checks mediaRegex because SCAN_JS reports any src unfiltered; for example a blob:
            // URL with no extension is dropped here.
            webView.addJavascriptInterface(object {
                @JavascriptInterface
                fun onVideoFound(foundUrl: String) {
                    if (foundUrl.isNotBlank() && mediaRegex.containsMatchIn(foundUrl)) {
                        captured.add(foundUrl)
                        gate.complete(Unit)
                    }
                }
            }, "AndroidInterface")

            // Interception always returns null, so every request loads normally and the client
            // only observes URLs.
            webView.webViewClient = object : WebViewClient() {
                override fun shouldInterceptRequest(
                    view: WebView,
                    request: WebResourceRequest?
                ): WebResourceResponse? {
                    val u = request?.url?.toString()
                    if (u != null && mediaRegex.containsMatchIn(u)) {
                        captured.add(u)
                        gate.complete(Unit)
                    }
                    return null
                }

                // Injects the hooks at each page start; the window flag inside the script makes a
                // second injection into the same document do nothing.
                override fun onPageStarted(view: WebView, startedUrl: String?, favicon: Bitmap?) {
                    if (startedUrl != null) pageUrl = startedUrl
                    view.evaluateJavascript(INJECTION_JS, null)
                }

                // One extra element scan once the page has finished loading, in case players were
                // inserted late.
                override fun onPageFinished(view: WebView, finishedUrl: String?) {
                    view.evaluateJavascript(SCAN_JS, null)
                }
            }

            try {
                webView.loadUrl(url)
                // Separate wall-clock deadline for the polling loop.
                val deadline = System.currentTimeMillis() + timeoutMs
                // Re-scan the page periodically until a media URL has been captured.
                while (System.currentTimeMillis() < deadline) {
                    // Stops at the first capture; URLs added by the callbacks before the list is
                    // copied are still returned.
                    if (captured.isNotEmpty()) break
                    // Re-runs the element scan roughly every 400 ms; a failure in one scan does
                    // not end the loop.
                    try { webView.evaluateJavascript(SCAN_JS, null) } catch (_: Throwable) {}
                    delay(400)
                }
            } finally {
                // The finally block runs on a normal finish, when the loop deadline passes, and on
                // cancellation from the outer timeout.
                try { webView.stopLoading() } catch (_: Throwable) {}
                // Tear the WebView down on the main looper after the current work finishes.
                Handler(Looper.getMainLooper()).post {
                    try { webView.removeAllViews() } catch (_: Throwable) {}
                    try { webView.destroy() } catch (_: Throwable) {}
                }
            }

            // distinct keeps first-seen order, so the earliest captured URL stays first. It runs
            // under the list's lock because the callbacks may still be adding entries.
            synchronized(captured) { captured.distinct() }.map { mediaUrl ->
                ResolvedStream(
                    label = labelFromUrl(mediaUrl),
                    url = mediaUrl,
                    mimeType = guessMimeType(mediaUrl),
                    referer = pageUrl?.takeIf { it.startsWith("http://") || it.startsWith("https://") },
                    source = StreamSource.InAppWebView
                )
            }
        } ?: emptyList()
    }

    /**
     * Checks run in order and match the text anywhere, including the query, so "a.m3u8?x=.mp4" is
     * typed as HLS. Because ".m3u" is a substring of ".m3u8", both give the same type.
     */
    private fun guessMimeType(url: String): String? = when {
        url.contains(".m3u8", true) || url.contains(".m3u", true) -> "application/x-mpegURL"
        url.contains(".mpd", true) -> "application/dash+xml"
        url.contains(".mp4", true) -> "video/mp4"
        url.contains(".webm", true) -> "video/webm"
        url.contains(".m4v", true) -> "video/x-m4v"
        url.contains(".mov", true) -> "video/quicktime"
        else -> null
    }

    /**
     * A resolution token bounded by non-digits wins first: ".../video_720p.mp4" gives "720p" and
     * "/1080p/" gives "1080p". "12345p" gives no label from the token, because five digits exceed
     * the 3–4 allowed.
     */
    private fun labelFromUrl(url: String): String {
        QUALITY_RE.find(url)?.groupValues?.getOrNull(1)?.let { return "${it}p" }
        return when {
            url.contains(".m3u8", true) || url.contains(".m3u", true) -> "HLS Auto"
            url.contains(".mpd", true) -> "DASH Auto"
            else -> "Direct"
        }
    }

    companion object {
        private const val USER_AGENT =
            "Mozilla/5.0 (Linux; Android 14; Mobile) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/131.0.0.0 Mobile Safari/537.36"

        /**
         * The extension must end the URL or sit directly before ? or #, so "seg.ts?t=1" matches
         * and "file.mp4/x" does not.
         */
        private val mediaRegex = Regex(
            """\.(m3u8|m3u|mpd|mp4|webm|m4v|mov|ts|m4s)(?:[?#]|$)""",
            RegexOption.IGNORE_CASE
        )

        /**
         * The group captures only the digits; labelFromUrl adds the "p" back.
         */
        private val QUALITY_RE = Regex("""(?:^|[^\d])(\d{3,4})p(?:[^\d]|$)""", RegexOption.IGNORE_CASE)

        /**
         * Wraps fetch and XMLHttpRequest.open so request URLs are reported, then scans text
         * response bodies with BODY_RE for absolute media links. It also mutes every video and
         * audio element and re-scans video and source elements on DOM changes, on load, and every
         * 700 ms.
         */
        private const val INJECTION_JS = """
            (function() {
              if (window.__onx_injected__) return;
              window.__onx_injected__ = true;
              var MEDIA_RE = /\.(m3u8|m3u|mpd|mp4|webm|m4v|mov|ts|m4s)(\?[^"']*)?(#.*)?${'$'}/i;
              var BODY_RE = /https?:\/\/[^\s"'<>]+?\.(m3u8|m3u|mpd|mp4|webm|m4v|mov|ts|m4s)(?:[^"'<>]*)?/gi;

              // كتم جميع عناصر الوسائط حتى لا يُسمع صوت أثناء الكشط.
              function muteAll() {
                try {
                  var els = document.querySelectorAll('video,audio');
                  for (var i = 0; i < els.length; i++) {
                    els[i].muted = true;
                    els[i].volume = 0;
                  }
                } catch(e){}
              }
              muteAll();

              function report(u) {
                try { if (u && MEDIA_RE.test(u)) AndroidInterface.onVideoFound(u); } catch(e){}
              }
              // فحص أجسام الاستجابات بحثاً عن روابط وسائط مخفية (JSON/HTML).
              function reportBody(text) {
                try {
                  if (!text || typeof text !== 'string') return;
                  var found = text.match(BODY_RE);
                  if (found) { for (var i = 0; i < found.length; i++) report(found[i]); }
                } catch(e){}
              }
              try {
                var of = window.fetch;
                if (of) {
                  window.fetch = function(i, init) {
                    try { var u = (typeof i === 'string') ? i : (i && i.url); if (u) report(u); } catch(e){}
                    var p = of.apply(this, arguments);
                    try {
                      p.then(function(r) {
                        try { if (r && r.clone) r.clone().text().then(function(b){ reportBody(b); }).catch(function(){}); } catch(e){}
                      }).catch(function(){});
                    } catch(e){}
                    return p;
                  };
                }
              } catch(e){}
              try {
                var oo = XMLHttpRequest.prototype.open;
                XMLHttpRequest.prototype.open = function(m, u) {
                  try { if (typeof u === 'string') report(u); } catch(e){}
                  var xhr = this;
                  try { xhr.addEventListener('load', function() { reportBody(xhr.responseText); }); } catch(e){}
                  return oo.apply(this, arguments);
                };
              } catch(e){}
              function scan() {
                try {
                  var els = document.querySelectorAll('video,source');
                  for (var i = 0; i < els.length; i++) {
                    var s = els[i].currentSrc || els[i].src;
                    if (s && MEDIA_RE.test(s) && els[i].__onx_tracked__ !== 1) {
                      els[i].__onx_tracked__ = 1;
                      report(s);
                    }
                  }
                } catch(e){}
              }
              muteAll();
              try { if (window.MutationObserver) new MutationObserver(scan).observe(document, {childList:true, subtree:true, attributes:true, attributeFilter:['src']}); } catch(e){}
              try { setInterval(scan, 700); } catch(e){}
              try { setInterval(muteAll, 1500); } catch(e){}
              try { window.addEventListener('load', scan); } catch(e){}
              try { window.addEventListener('load', muteAll); } catch(e){}
            })();
        """

        /**
         * A one-shot scan that shares the __onx_tracked__ mark with the injected scan, so each
         * element is reported at most once across both. An element whose src changes after it has
         * been marked is not reported again.
         */
        private const val SCAN_JS = """
            (function() {
              try {
                var els = document.querySelectorAll('video,source');
                for (var i = 0; i < els.length; i++) {
                  var s = els[i].currentSrc || els[i].src;
                  if (s && els[i].__onx_tracked__ !== 1) { els[i].__onx_tracked__ = 1; AndroidInterface.onVideoFound(s); }
                }
              } catch(e){}
            })();
        """
    }
}
