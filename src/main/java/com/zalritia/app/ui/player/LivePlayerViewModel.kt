/*
 * Looks up the live channel named by the channelId navigation argument in the repository's channel
 * stream and exposes it as a StateFlow.
 */
package com.zalritia.app.ui.player

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zalritia.app.domain.model.LiveChannel
import com.zalritia.app.domain.repository.LiveRepository

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class LivePlayerViewModel
    @Inject
    constructor(
        savedStateHandle: SavedStateHandle,
        repository: LiveRepository,
    ) : ViewModel() {
        // Throws at construction if the route lacks channelId.
        private val channelId: String = checkNotNull(savedStateHandle["channelId"])

        // Null until the first list arrives or when no id matches; Eagerly collects from creation
        // until viewModelScope ends.
        val channel: StateFlow<LiveChannel?> =
            repository.channels.map { channels ->
                channels.find { it.id == channelId }
            }.stateIn(viewModelScope, SharingStarted.Eagerly, null)
    }
