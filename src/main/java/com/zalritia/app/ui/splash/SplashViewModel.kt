package com.zalritia.app.ui.splash

import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Remembers that the splash has handed over, so a recomposition or a configuration change does
 * not hand over twice.
 */
@HiltViewModel
class SplashViewModel @Inject constructor() : ViewModel() {
    /**
     * Held in memory only. It survives configuration changes with the view model but not the end
     * of the process.
     */
    private var completed = false

    /** True the first time only. */
    fun complete(): Boolean {
        if (completed) return false
        completed = true
        return true
    }
}
