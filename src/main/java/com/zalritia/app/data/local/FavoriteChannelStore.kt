package com.zalritia.app.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

private val Context.favoriteDataStore: DataStore<Preferences> by preferencesDataStore(name = "onx_favorite_channels")

/**
 * The ids of the favourite live channels, kept in DataStore across restarts.
 */
@Singleton
class FavoriteChannelStore @Inject constructor(
    @ApplicationContext private val context: Context,
) {
    private object Keys {
        val FAVORITE_IDS = stringSetPreferencesKey("favorite_channel_ids")
    }

    val favoriteIds: Flow<Set<String>> =
        context.favoriteDataStore.data.map { prefs -> prefs[Keys.FAVORITE_IDS] ?: emptySet() }

    /** Adds the id when it is not a favourite yet, else removes it. */
    suspend fun toggle(id: String) {
        context.favoriteDataStore.edit { prefs ->
            val current = prefs[Keys.FAVORITE_IDS] ?: emptySet()
            prefs[Keys.FAVORITE_IDS] = if (id in current) current - id else current + id
        }
    }
}
