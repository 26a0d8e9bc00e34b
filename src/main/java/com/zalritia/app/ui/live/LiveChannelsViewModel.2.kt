package com.zalritia.app.ui.live

import com.zalritia.app.domain.model.LiveChannel

/**
 * Case-insensitive substring match on name, country, country code, language or group; an empty
 * query matches every channel.
 */
internal fun LiveChannel.matches(query: String): Boolean {
    return name.contains(query, ignoreCase = true) ||
        countryName.contains(query, ignoreCase = true) ||
        countryCode.contains(query, ignoreCase = true) ||
        language.contains(query, ignoreCase = true) ||
        group.contains(query, ignoreCase = true)
}
