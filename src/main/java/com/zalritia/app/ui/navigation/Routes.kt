/*
 * Builds navigation route strings: the constants are patterns with {placeholders} for the nav
 * graph, and the helper functions fill them with concrete values for a navigate call.
 */
package com.zalritia.app.ui.navigation

import android.net.Uri

import com.zalritia.app.domain.model.Category
import com.zalritia.app.domain.model.Content
import com.zalritia.app.domain.model.LiveChannel

object Routes {
    const val SPLASH = "splash"
    const val HOME = "home"
    const val SEARCH = "search"
    const val DETAIL = "detail/{contentId}?type={type}"
    // directUrl, referer, label and resolveUrl are passed as optional Uri-encoded query arguments.
    const val PLAYER =
        "player/{contentId}?position={position}&url={url}&referer={referer}&label={label}&resolveUrl={resolveUrl}"
    const val CATEGORY = "category/{categoryValue}"
    const val LIVE = "live"
    const val SETTINGS = "settings"
    const val LIVE_PLAYER = "liveplayer/{channelId}"
    const val FAVORITE_CHANNELS = "favorite_channels"

    /**
     * The id fills the path segment and the string form of content.type fills the type query
     * argument.
     */
    fun detail(content: Content): String = "detail/${content.id}?type=${content.type}"

    /**
     * The id is Uri-encoded so characters such as a slash stay inside the single {channelId}
     * segment.
     */
    fun livePlayer(channel: LiveChannel): String = "liveplayer/${Uri.encode(channel.id)}"

    fun player(
        contentId: String,
        positionMs: Long = 0L,
        directUrl: String? = null,
        referer: String? = null,
        label: String? = null,
        resolveUrl: String? = null,
    ): String {
        // Position is always present, and each optional argument is appended only when non-null,
        // so player("42") yields "player/42?position=0".
        var route = "player/$contentId?position=$positionMs"
        directUrl?.let { route += "&url=${Uri.encode(it)}" }
        referer?.let { route += "&referer=${Uri.encode(it)}" }
        label?.let { route += "&label=${Uri.encode(it)}" }
        resolveUrl?.let { route += "&resolveUrl=${Uri.encode(it)}" }
        return route
    }

    fun category(category: Category): String = "category/${category.value}"
}
