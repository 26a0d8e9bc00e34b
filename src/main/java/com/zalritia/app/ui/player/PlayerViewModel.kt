/*
 * Builds the player screen's stream state from navigation arguments held in SavedStateHandle. At
 * init a direct url takes priority and becomes a single preselected stream. Failing that, a
 * resolve url is passed to StreamResolver inside viewModelScope, and with neither argument an
 * error state is published. All state goes through one MutableStateFlow exposed read-only as
 * streamState, and the UI changes the choice through selectStream. resolveStreams remembers the
 * last url and the running job, so a repeated url is ignored and a new one cancels the earlier
 * work.
 */
package com.zalritia.app.ui.player

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zalritia.app.data.player.ResolvedStream
import com.zalritia.app.data.player.StreamResolver
import com.zalritia.app.data.player.StreamSource
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class PlayerViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val streamResolver: StreamResolver
) : ViewModel() {

    /**
     * checkNotNull throws IllegalStateException during construction if "contentId" is missing, so
     * this screen must always receive that argument.
     */
    private val contentId: String = checkNotNull(savedStateHandle["contentId"])
    /**
     * A missing url becomes an empty string, which init treats as no direct link because of its
     * isNotBlank check.
     */
    private val directUrl: String = savedStateHandle.get<String>("url") ?: ""
    private val directReferer: String? = savedStateHandle.get<String>("referer")?.takeIf { it.isNotBlank() }
    /**
     * Blank or missing labels fall back to a fixed label, so title is never empty.
     */
    private val directLabel: String = savedStateHandle.get<String>("label")?.takeIf { it.isNotBlank() } ?: "تشغيل"
    private val resolveUrl: String = savedStateHandle.get<String>("resolveUrl") ?: ""

    private var lastResolvedUrl: String? = null
    private var resolveJob: Job? = null

    /** Resume position in ms. */
    val startPositionMs: Long = savedStateHandle.get<Long>("position") ?: 0L

    /** Title taken from the label — never uses contentId. */
    val title: String = directLabel

    private val _streamState = MutableStateFlow(PlayerStreamUiState())
    val streamState: StateFlow<PlayerStreamUiState> = _streamState.asStateFlow()

    init {
        when {
            directUrl.isNotBlank() -> {
                val stream = ResolvedStream(
                    label = directLabel,
                    url = directUrl,
                    mimeType = guessDirectMime(directUrl),
                    referer = directReferer,
                    source = StreamSource.Direct
                )
                // A direct stream is published as already selected, with no resolving step.
                _streamState.value = PlayerStreamUiState(isResolving = false, streams = listOf(stream), selectedStream = stream)
            }
            resolveUrl.isNotBlank() -> resolveStreams(resolveUrl, directLabel)
            else -> _streamState.value = PlayerStreamUiState(isResolving = false, error = "لا يوجد رابط تشغيل")
        }
    }

    /**
     * The checks run in order, so a url containing both ".m3u8" and ".mp4" is typed as HLS. An
     * unmatched url yields a null mime type.
     */
    private fun guessDirectMime(url: String): String? = when {
        url.contains(".m3u8", ignoreCase = true) -> "application/x-mpegURL"
        url.contains(".mpd", ignoreCase = true) -> "application/dash+xml"
        url.contains(".mp4", ignoreCase = true) -> "video/mp4"
        url.contains(".webm", ignoreCase = true) -> "video/webm"
        else -> null
    }

    fun selectStream(stream: ResolvedStream) {
        _streamState.update { it.copy(selectedStream = stream) }
    }

    private fun resolveStreams(streamUrl: String, title: String) {
        // lastResolvedUrl is set before the launch, so a repeat call with the same url returns
        // early even if the first attempt failed.
        if (streamUrl == lastResolvedUrl) return
        lastResolvedUrl = streamUrl

        // Cancelling the previous job keeps an older result from overwriting a newer one.
        resolveJob?.cancel()
        resolveJob = viewModelScope.launch {
            _streamState.update {
                // Earlier streams, selection and error are cleared so the UI shows only the
                // loading state.
                it.copy(isResolving = true, streams = emptyList(), selectedStream = null, error = null)
            }

            runCatching {
                streamResolver.resolve(streamUrl, title)
            }.onSuccess { streams ->
                _streamState.update {
                    // For example, one stream is selected automatically, while three streams leave
                    // selectedStream null until selectStream is called.
                    it.copy(
                        isResolving = false,
                        streams = streams,
                        // Only auto-select when there is no choice to make
                        selectedStream = if (streams.size <= 1) streams.firstOrNull() else null,
                        error = if (streams.isEmpty()) "لا توجد روابط تشغيل متاحة" else null
                    )
                }
            }.onFailure { throwable ->
                _streamState.update {
                    // streams stay empty from the reset above, and the exception message, or a
                    // fixed fallback text, becomes the error.
                    it.copy(
                        isResolving = false,
                        error = throwable.message ?: "تعذر استخراج روابط التشغيل"
                    )
                }
            }
        }
    }
}
