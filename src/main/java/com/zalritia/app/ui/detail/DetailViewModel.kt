/*
 * Holds the state of a detail screen for one content item. On creation it loads details by id and
 * type from the repository, then either exposes the item's seasons (for series) or resolves
 * playable streams for the selected link. Streams come either from a direct media URL or from
 * StreamResolver under a timeout. Two jobs, extractJob and scrapeJob, are cancelled when the link
 * changes or the model is cleared. The UI reads only the StateFlows and drives playback through
 * scrapeAndPlay, playEpisode, playStream and switchQuality, while requestPlay and
 * consumePlayRequest set and reset a one-shot flag.
 */
package com.zalritia.app.ui.detail

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalritia.app.data.mapper.toContent
import com.zalritia.app.data.player.ResolvedStream
import com.zalritia.app.data.player.StreamMediaUtil
import com.zalritia.app.data.player.StreamResolver
import com.zalritia.app.data.player.StreamSource
import com.zalritia.app.domain.model.Content
import com.zalritia.app.domain.model.Episode
import com.zalritia.app.domain.model.Season
import com.zalritia.app.domain.repository.ContentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

@HiltViewModel
class DetailViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: ContentRepository,
    internal val streamResolver: StreamResolver
) : ViewModel() {

    /**
     * The argument is read as Any so that both a string and a number work. "42" or an Int 42 parse
     * through toString, while 42.0 fails parsing and is cast to Number, giving 42. A missing key
     * throws IllegalStateException, and a non-numeric string throws ClassCastException during
     * construction.
     */
    private val contentId: Int = checkNotNull(
        savedStateHandle.get<Any>("contentId")
    ).toString().toIntOrNull() ?: (checkNotNull(savedStateHandle.get<Any>("contentId")) as Number).toInt()
    /**
     * Defaults to "movie" when the argument is absent; it is passed unchanged to getDetails.
     */
    private val type: String = savedStateHandle.get<String>("type") ?: "movie"

    private val _content = MutableStateFlow<Content?>(null)
    val content = _content.asStateFlow()

    // Streams resolved from content.streamUrl (used by player)
    private val _streams = MutableStateFlow<List<ResolvedStream>>(emptyList())
    val streams = _streams.asStateFlow()

    // Quality streams for the quality picker dropdown
    private val _qualityStreams = MutableStateFlow<List<ResolvedStream>>(emptyList())
    val qualityStreams = _qualityStreams.asStateFlow()

    private val _isExtracting = MutableStateFlow(false)
    val isExtracting = _isExtracting.asStateFlow()

    private val _extractionError = MutableStateFlow<String?>(null)
    val extractionError = _extractionError.asStateFlow()

    // Server / source selection.
    // 0 = primary streamUrl, 1 = alternate streamUrl2.
    private val _selectedLink = MutableStateFlow(0)
    val selectedLink = _selectedLink.asStateFlow()

    private val _activeEmbedUrl = MutableStateFlow("")
    val activeEmbedUrl = _activeEmbedUrl.asStateFlow()

    // ── Season & Episode support ──────────────────────────────────────────────
    private val _seasons = MutableStateFlow<List<Season>>(emptyList())
    val seasons = _seasons.asStateFlow()

    private val _selectedSeason = MutableStateFlow(0)
    val selectedSeason = _selectedSeason.asStateFlow()

    // ── Playback state ────────────────────────────────────────────────────────
    // Selected stream / episode that drives playback
    private val _playingStream = MutableStateFlow<ResolvedStream?>(null)
    val playingStream = _playingStream.asStateFlow()

    private val _isScrapingPlayback = MutableStateFlow(false)
    val isScrapingPlayback = _isScrapingPlayback.asStateFlow()

    private val _playingEpisode = MutableStateFlow<Episode?>(null)
    val playingEpisode = _playingEpisode.asStateFlow()

    /**
     * Tracks episode or movie playback resolution separately from extractJob, so a new scrape
     * cancels only the previous scrape.
     */
    private var scrapeJob: Job? = null

    // Pending request to open the player; reset via consumePlayRequest()
    private val _playRequested = MutableStateFlow(false)
    val playRequested = _playRequested.asStateFlow()

    private val _isLoading = MutableStateFlow(true)
    val isLoading = _isLoading.asStateFlow()

    private val _loadError = MutableStateFlow<String?>(null)
    val loadError = _loadError.asStateFlow()

    private var extractJob: Job? = null

    init {
        loadDetails()
    }

    /**
     * Also called by retryLoad. Success maps the detail, sets the embed URL and branches on the
     * content type. Failure stores the error message or a fixed fallback. isLoading is cleared
     * after either branch.
     */
    private fun loadDetails() {
        _isLoading.value = true
        _loadError.value = null
        viewModelScope.launch {
            repository.getDetails(contentId, type).fold(
                onSuccess = { detail ->
                    val c = detail.toContent()
                    _content.value = c
                    updateActiveEmbedUrl(c)
                    if (c.type.equals("series", ignoreCase = true)) {
                        loadSeasons(c)
                    } else {
                        extractStreamsAutomatically(c)
                    }
                },
                onFailure = { err ->
                    _loadError.value =
                        err.message ?: "تعذر جلب بيانات العرض"
                }
            )
            _isLoading.value = false
        }
    }

    /** Picks the embed URL for the selected link, falling back to the other one. */
    private fun updateActiveEmbedUrl(c: Content) {
        val primary = c.streamUrl.trim()
        val secondary = c.streamUrl2.trim()
        // For example, link 1 with a blank streamUrl2 uses streamUrl. If both are blank, the
        // active embed URL becomes an empty string.
        val raw = when {
            _selectedLink.value == 1 && secondary.isNotBlank() -> secondary
            primary.isNotBlank() -> primary
            else -> secondary  // fallback to secondary if primary is empty
        }
        _activeEmbedUrl.value = raw
    }

    fun retryLoad() {
        loadDetails()
    }

    fun requestPlay() {
        // Also returns when content is still null, because both null-safe checks then report
        // blank.
        if (content.value?.streamUrl.isNullOrBlank() && content.value?.streamUrl2.isNullOrBlank()) return
        _playRequested.value = true
    }

    fun consumePlayRequest() { _playRequested.value = false }

    fun retryExtraction() {
        val c = _content.value ?: return
        // Both lists are cleared first because extractStreamsAutomatically returns early while
        // _streams is non-empty.
        _streams.value = emptyList()
        _qualityStreams.value = emptyList()
        extractStreamsAutomatically(c)
    }

    fun selectLink(index: Int) {
        // Reselecting the current link does nothing. Otherwise every piece of stream state is
        // reset before re-extracting. _isExtracting must be cleared here because a cancelled
        // extract job returns at its isActive check without resetting it.
        if (_selectedLink.value == index) return
        _selectedLink.value = index

        // Cancel any in-flight extraction / scrape job.
        scrapeJob?.cancel()
        extractJob?.cancel()

        // Clear resolved streams so the UI reflects "re-extracting".
        _playingStream.value = null
        _isScrapingPlayback.value = false
        _isExtracting.value = false
        _streams.value = emptyList()
        _qualityStreams.value = emptyList()
        _extractionError.value = null

        val c = _content.value ?: return
        updateActiveEmbedUrl(c)
        extractStreamsAutomatically(c)
    }

    fun selectSeason(index: Int) {
        // An index outside the loaded seasons is ignored, so the selected season always points at
        // an existing entry or stays 0.
        if (index in _seasons.value.indices) {
            _selectedSeason.value = index
        }
    }

    /** Use the seasons that came with the content details. */
    private fun loadSeasons(c: Content) {
        // Check if we already loaded seasons
        if (_seasons.value.isNotEmpty()) return

        val seasonsList = c.seasons
        if (seasonsList.isNotEmpty()) {
            _seasons.value = seasonsList
            _selectedSeason.value = 0
            return
        }

        // No seasons available: fall back to extracting streams from the stream URL.
        extractStreamsAutomatically(c)
    }

    // ── Playback ──────────────────────────────────────────────────────────────

    companion object {
        /**
         * Both resolver calls give up after 45 seconds; a timeout then counts as an empty result.
         */
        private const val EXTRACT_TIMEOUT_MS = 45_000L
        private const val PLAYBACK_TIMEOUT_MS = 45_000L
    }

    /** Play a resolved stream directly (quality button). */
    fun playStream(stream: ResolvedStream) {
        _playingStream.value = stream
    }

    /** Switch quality: re-play with the selected stream. */
    fun switchQuality(stream: ResolvedStream) {
        // A stream whose url equals the playing one is ignored, even if its label differs.
        if (stream.url == _playingStream.value?.url) return
        _playingStream.value = stream
    }

    /**
     * Scrape an episode/movie URL and auto-play the first resolved stream.
     */
    fun scrapeAndPlay(url: String, title: String) {
        if (url.isBlank()) return
        // The previous scrape is cancelled and the playing stream cleared, so a slower earlier
        // request cannot replace the new choice.
        scrapeJob?.cancel()
        _playingStream.value = null
        _isScrapingPlayback.value = false
        scrapeJob = viewModelScope.launch {
            _isScrapingPlayback.value = true
            val resolved = try {
                withTimeoutOrNull(PLAYBACK_TIMEOUT_MS) {
                    streamResolver.resolve(url, title)
                } ?: emptyList()
            } catch (_: Throwable) {
                emptyList()
            }
            if (!isActive) return@launch
            _isScrapingPlayback.value = false
            // The resolved list replaces the quality picker's list, and the first entry plays; an
            // empty result leaves nothing playing.
            _qualityStreams.value = resolved
            _playingStream.value = resolved.firstOrNull()
        }
    }

    /** Scrape and play the given episode. */
    fun playEpisode(episode: Episode) {
        // Set before scraping, so the episode stays recorded even when its blank URL makes
        // scrapeAndPlay return at once.
        _playingEpisode.value = episode
        scrapeAndPlay(episode.streamUrl, episode.title)
    }

    override fun onCleared() {
        // Both jobs are cancelled before the scope goes away, so their isActive checks stop any
        // late state writes.
        scrapeJob?.cancel()
        extractJob?.cancel()
        super.onCleared()
    }

    /**
     * Auto-extract streams from the current streamUrl or streamUrl2.
     */
    private fun extractStreamsAutomatically(c: Content) {
        val primary = c.streamUrl.trim()
        val secondary = c.streamUrl2.trim()
        // Like updateActiveEmbedUrl, a blank primary falls back to the secondary.
        val targetUrl = when {
            _selectedLink.value == 1 && secondary.isNotBlank() -> secondary
            primary.isNotBlank() -> primary
            else -> secondary
        }
        // A blank target returns without setting an error. Existing streams also short-circuit, so
        // callers that want a fresh extraction must clear _streams first.
        if (targetUrl.isBlank()) return
        if (_streams.value.isNotEmpty()) return
        extractJob?.cancel()

        // Direct stream URL — no extraction needed
        directStream(targetUrl)?.let {
            _streams.value = listOf(it)
            return
        }

        _isExtracting.value = true
        _extractionError.value = null

        extractJob = viewModelScope.launch {
            val resolved = try {
                withTimeoutOrNull(EXTRACT_TIMEOUT_MS) {
                    streamResolver.resolve(targetUrl, c.title)
                } ?: emptyList()
            } catch (_: Throwable) {
                emptyList()
            }

            if (!isActive) return@launch

            // The same list feeds both the player and the quality picker. An empty result, whether
            // from a timeout, an exception or no matches, sets the extraction error.
            _streams.value = resolved
            _qualityStreams.value = resolved

            if (resolved.isEmpty()) {
                _extractionError.value = "تعذر استخراج روابط التشغيل تلقائياً"
            }
            _isExtracting.value = false
        }
    }

    private fun directStream(url: String): ResolvedStream? {
        // Returns null for URLs whose type cannot be guessed, which sends the caller to the
        // resolver.
        val mime = StreamMediaUtil.guessMimeType(url) ?: return null
        // For example, "application/dash+xml" gives "DASH Auto", and any other recognised type
        // except HLS gives "Direct".
        val label = when (mime) {
            "application/x-mpegURL" -> "HLS Auto"
            "application/dash+xml" -> "DASH Auto"
            else -> "Direct"
        }
        return ResolvedStream(
            label = label,
            url = url,
            mimeType = mime,
            referer = null,
            source = StreamSource.Direct
        )
    }
}
