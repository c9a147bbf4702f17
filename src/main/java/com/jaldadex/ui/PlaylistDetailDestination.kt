package com.jaldadex.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.jaldadex.ui.playlist.PlaylistDetailScreen

/** Destination content showing the playlist detail screen; back pops the navigation stack. */
internal fun PlaylistDetailDestination(
  navController: NavHostController,
): @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit = {
  PlaylistDetailScreen(onBack = { navController.popBackStack() })
}
