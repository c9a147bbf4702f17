package com.jaldadex.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.jaldadex.ui.playlist.PublicPlaylistDetailScreen

/** Destination content showing the public playlist detail screen; back pops the navigation stack. */
internal fun PublicPlaylistDetailDestination(
  navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
  PublicPlaylistDetailScreen(onBack = { navController.popBackStack() })
}
