/*
 * Persists the connection port in a Preferences DataStore tied to the application context, so one
 * store serves the whole process. getPort reads one snapshot of the stored values and falls back
 * to 3000 when no port has been saved; setPort writes the value in one transactional edit.
 */
package com.zalritia.app.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first

/**
 * The preferencesDataStore delegate keeps one DataStore per file name in the process, so every
 * call site shares the same store.
 */
private val Context.networkDataStore: DataStore<Preferences> by preferencesDataStore(name = "onx_network_prefs")

@Singleton
class NetworkPreferences @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private object Keys {
        val CONNECTION_PORT = intPreferencesKey("connection_port")
    }

    suspend fun getPort(): Int {
        val prefs = context.networkDataStore.data.first()
        // A missing key yields DEFAULT_PORT.
        return prefs[Keys.CONNECTION_PORT] ?: DEFAULT_PORT
    }

    suspend fun setPort(port: Int) {
        context.networkDataStore.edit { prefs ->
            prefs[Keys.CONNECTION_PORT] = port
        }
    }

    companion object {
        const val DEFAULT_PORT = 3000
    }
}
