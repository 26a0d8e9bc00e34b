/*
 * Builds the app's Compose navigation graph, mapping each route string to a screen and turning
 * screen callbacks into navigation calls on a single shared NavController. Control starts at the
 * splash route, moves to home, and branches from there to live channels, favorites, search,
 * settings, category and detail screens. Detail leads on to the video player, and the live channel
 * lists lead to the live player. Routes with arguments declare them as path segments or optional
 * query parameters, and defaults fill in any query value that is omitted. Back callbacks pop the
 * back stack.
 */
package com.zalritia.app.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.zalritia.app.ui.category.CategoryScreen
import com.zalritia.app.ui.detail.DetailScreen
import com.zalritia.app.ui.home.HomeScreen
import com.zalritia.app.ui.live.FavoriteChannelsScreen
import com.zalritia.app.ui.live.LiveChannelsScreen
import com.zalritia.app.ui.player.LivePlayerScreen
import com.zalritia.app.ui.player.VideoPlayerScreen
import com.zalritia.app.ui.search.SearchScreen
import com.zalritia.app.ui.settings.SettingsScreen
import com.zalritia.app.ui.splash.SplashScreen

/**
 * Hosts the entire graph, so every screen below shares the one controller created here.
 */
@Composable
fun AppNavHost() {
    // rememberNavController keeps the same controller instance across recompositions, which keeps
    // the back stack intact.
    val navController = rememberNavController()

    // The graph always starts at "splash", so that screen's completion callback is the only way
    // into "home".
    NavHost(
        navController = navController,
        startDestination = "splash"
    ) {
        composable("splash") {
            SplashScreen(
                onSplashComplete = {
                    navController.navigate("home") {
                        // Inclusive popUpTo removes splash from the back stack as home opens, so
                        // pressing back on home leaves the graph instead of showing splash again.
                        popUpTo("splash") { inclusive = true }
                    }
                }
            )
        }

        composable("home") {
            HomeScreen(
                onContentClick = { content ->
                    navController.navigate(Routes.detail(content))
                },
                onCategoryClick = { category ->
                    navController.navigate(Routes.category(category))
                },
                onLiveClick = {
                    navController.navigate("live")
                },
                onSearchClick = {
                    navController.navigate("search")
                },
                onSettingsClick = {
                    navController.navigate("settings")
                }
            )
        }

        // Both live lists and the favorites screen build player routes through Routes.livePlayer,
        // and those routes must match the "liveplayer/{channelId}" pattern below.
        composable("live") {
            LiveChannelsScreen(
                onChannelClick = { channel ->
                    navController.navigate(Routes.livePlayer(channel))
                },
                onFavoritesClick = {
                    navController.navigate("favorite_channels")
                },
                onBackClick = {
                    navController.popBackStack()
                }
            )
        }

        composable("favorite_channels") {
            FavoriteChannelsScreen(
                onChannelClick = { channel ->
                    navController.navigate(Routes.livePlayer(channel))
                },
                onBackClick = {
                    navController.popBackStack()
                }
            )
        }

        // channelId is a required path segment typed as a string, and LivePlayerScreen is given
        // only a back callback here.
        composable(
            route = "liveplayer/{channelId}",
            arguments = listOf(
                navArgument("channelId") { type = NavType.StringType }
            )
        ) {
            LivePlayerScreen(
                onBackClick = {
                    navController.popBackStack()
                }
            )
        }

        composable("search") {
            SearchScreen(
                onContentClick = { content ->
                    navController.navigate(Routes.detail(content))
                },
                onBackClick = { navController.popBackStack() }
            )
        }

        composable("settings") {
            SettingsScreen(
                onBackClick = { navController.popBackStack() }
            )
        }

        // This route has no arguments list, so Navigation treats categoryValue as a string
        // argument by default.
        composable("category/{categoryValue}") {
            CategoryScreen(
                onContentClick = { content ->
                    navController.navigate(Routes.detail(content))
                },
                onBackClick = { navController.popBackStack() }
            )
        }

        // contentId is required, while type is an optional query parameter; a route such as
        // "detail/42" resolves with type "movie".
        composable(
            route = "detail/{contentId}?type={type}",
            arguments = listOf(
                navArgument("contentId") { type = NavType.StringType },
                navArgument("type") { type = NavType.StringType; defaultValue = "movie" }
            )
        ) { backStackEntry ->
            val contentId = backStackEntry.arguments?.getString("contentId") ?: ""
            // The two play callbacks build different player routes: the first passes url as
            // resolveUrl, and the second passes url as the url argument together with referer and
            // label.
            DetailScreen(
                onPlayClick = { id, url ->
                    navController.navigate(Routes.player(id, resolveUrl = url))
                },
                onPlayClickWithResolve = { id, url, referer, label ->
                    navController.navigate(Routes.player(id, directUrl = url, referer = referer, label = label))
                },
                onBackClick = { navController.popBackStack() }
            )
        }

        // Only contentId is required; each query parameter falls back to its default when omitted.
        // For example, "player/42" gives position 0L and empty url, referer, label and resolveUrl.
        composable(
            route = "player/{contentId}?position={position}&url={url}&referer={referer}&label={label}&resolveUrl={resolveUrl}",
            arguments = listOf(
                navArgument("contentId") { type = NavType.StringType },
                navArgument("position") { type = NavType.LongType; defaultValue = 0L },
                navArgument("url") { type = NavType.StringType; defaultValue = "" },
                navArgument("referer") { type = NavType.StringType; defaultValue = "" },
                navArgument("label") { type = NavType.StringType; defaultValue = "" },
                navArgument("resolveUrl") { type = NavType.StringType; defaultValue = "" }
            )
        ) {
            // Back pops this entry and returns to the screen that opened the player.
            VideoPlayerScreen(
                onBackClick = {
                    navController.popBackStack()
                }
            )
        }
    }
}
