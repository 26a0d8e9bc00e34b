/*
 * Shows one content item's detail page, built from DetailViewModel's state flows: an inline
 * player, poster and story, server chips with a play button, extraction progress and quality
 * chips, then season tabs and episode rows. The inline player gets the stream that is playing or,
 * before that, the first extracted stream. User actions mostly call view model methods and let the
 * collected state redraw the page. The play button only raises a request flag; a LaunchedEffect
 * consumes it and calls one of the two navigation callbacks, picked by whether a stream has been
 * resolved.
 */
package com.zalritia.app.ui.detail

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.ScrollableTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.media3.common.C
import androidx.media3.common.TrackSelectionOverride
import com.zalritia.app.ui.components.BackTopBar
import com.zalritia.app.ui.components.DETAIL_ASPECT_RATIOS
import com.zalritia.app.ui.components.Poster
import com.zalritia.app.ui.components.detailPlayer
import com.zalritia.app.ui.components.rememberDetailBuffering
import com.zalritia.app.ui.components.rememberDetailPlayer

/**
 * onPlayClick receives the content id and the active embed URL; onPlayClickWithResolve receives
 * the content id and a resolved stream's URL, referer and label.
 */
@Composable
fun DetailScreen(
    onPlayClick: (String, String) -> Unit,
    onPlayClickWithResolve: (String, String, String?, String) -> Unit,
    onBackClick: () -> Unit,
    viewModel: DetailViewModel = hiltViewModel(),
) {
    val content by viewModel.content.collectAsState()
    val streams by viewModel.streams.collectAsState()
    val qualityStreams by viewModel.qualityStreams.collectAsState()
    val isExtracting by viewModel.isExtracting.collectAsState()
    val extractionError by viewModel.extractionError.collectAsState()
    val selectedLink by viewModel.selectedLink.collectAsState()
    val activeEmbedUrl by viewModel.activeEmbedUrl.collectAsState()
    val seasons by viewModel.seasons.collectAsState()
    val selectedSeason by viewModel.selectedSeason.collectAsState()
    val playingStream by viewModel.playingStream.collectAsState()
    val isScrapingPlayback by viewModel.isScrapingPlayback.collectAsState()
    val playingEpisode by viewModel.playingEpisode.collectAsState()
    val playRequested by viewModel.playRequested.collectAsState()
    val isLoading by viewModel.isLoading.collectAsState()
    val loadError by viewModel.loadError.collectAsState()

    // A stream chosen for playback wins; otherwise the first extracted stream is previewed, and
    // with no streams this is null.
    val stream = playingStream ?: streams.firstOrNull()
    val player = rememberDetailPlayer(stream)
    val isBuffering = rememberDetailBuffering(player)
    // Kept apart from the player, so the chosen aspect ratio stays when the stream changes; it
    // starts at the first entry of DETAIL_ASPECT_RATIOS.
    var aspectRatio by remember { mutableIntStateOf(DETAIL_ASPECT_RATIOS.first()) }
    // Keyed on player, so the pinned audio overrides start empty again whenever a different player
    // object comes back.
    var pinnedTracks by remember(player) { mutableStateOf<List<TrackSelectionOverride>>(emptyList()) }

    // Restarts on every change of playRequested and returns at once while it is false. The request
    // is consumed before content is checked, so it is used up even when no content is loaded and
    // nothing opens.
    LaunchedEffect(playRequested) {
        if (!playRequested) return@LaunchedEffect
        viewModel.consumePlayRequest()
        val item = content ?: return@LaunchedEffect
        // Same choice as stream above, made from the state current when the effect runs: a
        // resolved stream is passed with its URL, referer and label, otherwise only the active
        // embed URL is passed.
        val resolved = playingStream ?: streams.firstOrNull()
        if (resolved != null) {
            onPlayClickWithResolve(item.id, resolved.url, resolved.referer, resolved.label)
        } else {
            onPlayClick(item.id, activeEmbedUrl)
        }
    }

    Scaffold(
        topBar = {
            BackTopBar(content?.title.orEmpty(), onBackClick)
        }
    ) { padding ->
        val item = content
        // Order matters: loading hides everything else, then a missing item shows the error with a
        // retry, and only a loaded item shows the list.
        when {
            isLoading -> Box(Modifier.fillMaxSize().padding(padding), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            item == null -> Column(
                modifier = Modifier.fillMaxSize().padding(padding),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // A null loadError falls back to a fixed message.
                Text(loadError ?: "تعذر جلب بيانات العرض", color = MaterialTheme.colorScheme.error)
                Button(onClick = { viewModel.retryLoad() }) { Text("إعادة المحاولة") }
            }
            else -> LazyColumn(modifier = Modifier.fillMaxSize().padding(padding)) {
                item {
                    // The retry argument prepares the same player again after a playback error;
                    // with no player, or a player without an error, it asks the view model to
                    // extract again.
                    detailPlayer(
                        item.title,
                        playingEpisode?.let { "الحلقة ${it.episodeNumber}" },
                        player,
                        isBuffering,
                        aspectRatio,
                        pinnedTracks,
                        stream,
                        { aspectRatio = it },
                        {
                            // Does nothing until a player exists. Only supported audio groups take
                            // part, and current is the index of the group already pinned, or -1
                            // when none is.
                            player?.let { p ->
                                val groups = p.currentTracks.groups.filter { it.type == C.TRACK_TYPE_AUDIO && it.isSupported }
                                val current = groups.indexOfFirst { group -> pinnedTracks.any { it.mediaTrackGroup == group.mediaTrackGroup } }
                                // Cycles through the audio tracks, then back to the automatic choice.
                                val next = current + 1
                                // With three groups: none pinned gives current -1, next 0, so
                                // group 0 is pinned; group 2 pinned gives next 3, which is out of
                                // range, so the list empties. Track 0 of the chosen group is
                                // always the one pinned.
                                pinnedTracks = if (next < groups.size) listOf(TrackSelectionOverride(groups[next].mediaTrackGroup, 0)) else emptyList()
                                // Audio overrides are cleared before the new one is added, so at
                                // most one audio group stays pinned; overrides of other track
                                // types are left alone.
                                p.trackSelectionParameters = p.trackSelectionParameters.buildUpon()
                                    .clearOverridesOfType(C.TRACK_TYPE_AUDIO)
                                    .apply { pinnedTracks.forEach { addOverride(it) } }
                                    .build()
                            }
                        },
                        { if (player?.playerError != null) player.prepare() else viewModel.retryExtraction() },
                        Modifier,
                        0, 0, 0,
                        currentComposer,
                        0
                    )
                }
                item {
                    Row(modifier = Modifier.padding(12.dp)) {
                        Poster(item, Modifier.width(100.dp))
                        Column(modifier = Modifier.padding(horizontal = 12.dp)) {
                            Text(item.title, style = MaterialTheme.typography.titleLarge)
                            // A year of 0 or below and a blank rating are left out instead of
                            // being shown empty.
                            if (item.year > 0) Text(item.year.toString(), color = MaterialTheme.colorScheme.onSurfaceVariant)
                            if (item.rating.isNotBlank()) Text("التقييم: ${item.rating}", color = MaterialTheme.colorScheme.secondary)
                            Text(item.story, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
                item {
                    Row(modifier = Modifier.padding(horizontal = 12.dp), horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        // Chips take their index from this two-entry list, so the second server
                        // keeps index 1 even when the first link is blank and has no chip.
                        listOf(item.streamUrl, item.streamUrl2).forEachIndexed { index, link ->
                            if (link.isNotBlank()) {
                                FilterChip(selected = selectedLink == index, onClick = { viewModel.selectLink(index) }, label = { Text("السيرفر ${index + 1}") })
                            }
                        }
                        // Only records a request in the view model; the LaunchedEffect above does
                        // the navigation.
                        Button(onClick = { viewModel.requestPlay() }) {
                            Icon(Icons.Default.PlayArrow, contentDescription = null)
                            Text("تشغيل")
                        }
                    }
                }
                item {
                    Column(modifier = Modifier.padding(horizontal = 12.dp)) {
                        // Extraction and playback scraping both show the same bar and message.
                        if (isExtracting || isScrapingPlayback) {
                            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
                            Text("جارٍ استخراج روابط التشغيل…")
                        }
                        // An extraction error has its own retry, which re-runs extraction whatever
                        // the player's state.
                        extractionError?.let { error ->
                            Text(error, color = MaterialTheme.colorScheme.error)
                            TextButton(onClick = { viewModel.retryExtraction() }) { Text("إعادة الاستخراج") }
                        }
                        if (qualityStreams.isNotEmpty()) {
                            Text("الجودة", style = MaterialTheme.typography.titleSmall)
                            LazyRow(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                                // Chips are keyed by URL, so URLs in qualityStreams must be
                                // distinct. The selected chip is the one matching the inline
                                // stream; tapping starts playback when nothing is playing yet, and
                                // switches quality once something is.
                                items(qualityStreams, key = { it.url }) { option ->
                                    FilterChip(
                                        selected = option.url == stream?.url,
                                        onClick = { if (playingStream == null) viewModel.playStream(option) else viewModel.switchQuality(option) },
                                        label = { Text(option.label) }
                                    )
                                }
                            }
                        }
                    }
                }
                if (seasons.isNotEmpty()) {
                    item {
                        // seasons is non-empty inside this branch, so 0..size-1 is a valid range
                        // for coerceIn and the tab row always gets an index it has.
                        ScrollableTabRow(selectedTabIndex = selectedSeason.coerceIn(0, seasons.size - 1), edgePadding = 8.dp) {
                            seasons.forEachIndexed { index, season ->
                                Tab(
                                    selected = index == selectedSeason,
                                    onClick = { viewModel.selectSeason(index) },
                                    text = { Text(season.seasonTitle.ifBlank { "الموسم ${season.seasonNumber}" }) }
                                )
                            }
                        }
                    }
                    // A season index out of range gives no episodes instead of throwing. Keys join
                    // season index and episode number, so equal numbers in different seasons stay
                    // distinct, while numbers within one season must differ.
                    items(seasons.getOrNull(selectedSeason)?.episodes.orEmpty(), key = { "${selectedSeason}_${it.episodeNumber}" }) { episode ->
                        val playing = episode == playingEpisode
                        Text(
                            text = "الحلقة ${episode.episodeNumber}" + episode.title.takeIf { it.isNotBlank() }?.let { " - $it" }.orEmpty(),
                            color = if (playing) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onBackground,
                            modifier = Modifier.fillMaxWidth().clickable { viewModel.playEpisode(episode) }.padding(horizontal = 16.dp, vertical = 12.dp)
                        )
                    }
                }
            }
        }
    }
}
