/*
 * Picks the app's top-level UI from the authentication state in AuthViewModel: a spinner while a
 * session is being restored, a login/register navigation graph when signed out, and the music
 * navigation graph when signed in. All three composables share one AuthViewModel instance. The two
 * graphs sit in separate branches, each with its own NavController, so moving between signed-out
 * and signed-in drops the old back stack and starts fresh at LOGIN or HOME.
 */
package com.jaldadex.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.jaldadex.ui.auth.AuthViewModel
import com.jaldadex.ui.auth.LoginScreen
import com.jaldadex.ui.auth.RegisterScreen
import com.jaldadex.ui.download.DownloadScreen
import com.jaldadex.ui.library.HomeScreen
import com.jaldadex.ui.navigation.NavRoutes
import com.jaldadex.ui.playlist.PlaylistDetailScreen
import com.jaldadex.ui.playlist.PublicPlaylistDetailScreen

@Composable
fun JaldaDexApp(authViewModel: AuthViewModel = hiltViewModel()) {
    val authUiState by authViewModel.uiState.collectAsStateWithLifecycle()

    // Order matters: isRestoringSession is checked first, so the spinner wins even if
    // isAuthenticated is already true. Neither graph is built until restoration finishes.
    when {
        authUiState.isRestoringSession -> {
            // Splash / loading while session is restored
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator()
            }
        }
        // Only this flag chooses between the graphs. When it flips, the other branch leaves
        // composition and its remembered NavController is discarded.
        authUiState.isAuthenticated -> {
            MainNavHost(authViewModel)
        }
        else -> {
            AuthNavHost(authViewModel)
        }
    }
}

// ---------------------------------------------------------------------------
// Auth flow — Login ↔ Register only, no bottom nav
// ---------------------------------------------------------------------------

@Composable
private fun AuthNavHost(authViewModel: AuthViewModel) {
    val nav = rememberNavController()
    // One state stream feeds both screens, so an error set by login still shows after moving to
    // Register until onClearError runs.
    val uiState by authViewModel.uiState.collectAsStateWithLifecycle()

    Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
        NavHost(
            navController = nav,
            startDestination = NavRoutes.LOGIN,
            modifier = Modifier.padding(innerPadding)
        ) {
            // Login success does not navigate here. Once uiState reports isAuthenticated,
            // JaldaDexApp replaces this whole host.
            composable(NavRoutes.LOGIN) {
                LoginScreen(
                    uiState = uiState,
                    onLoginClick = authViewModel::login,
                    onRegisterClick = { nav.navigate(NavRoutes.REGISTER) },
                    onClearError = authViewModel::clearError
                )
            }
            composable(NavRoutes.REGISTER) {
                RegisterScreen(
                    uiState = uiState,
                    onRegisterClick = authViewModel::register,
                    onLoginClick = { nav.popBackStack() },
                    onClearError = authViewModel::clearError
                )
            }
        }
    }
}

// ---------------------------------------------------------------------------
// Main flow — all music screens
// ---------------------------------------------------------------------------

@Composable
private fun MainNavHost(authViewModel: AuthViewModel) {
    val nav = rememberNavController()

    Scaffold(modifier = Modifier.fillMaxSize()) { innerPadding ->
        NavHost(
            navController = nav,
            startDestination = NavRoutes.HOME,
            modifier = Modifier.padding(innerPadding)
        ) {
            composable(NavRoutes.HOME) {
                // HomeScreen gets the shared AuthViewModel directly and reaches the other screens
                // only through these callbacks.
                HomeScreen(
                    authViewModel = authViewModel,
                    onOpenDownloads = { nav.navigate(NavRoutes.DOWNLOAD) },
                    onOpenPlaylist = { id -> nav.navigate(NavRoutes.playlistDetail(id)) },
                    onOpenPublicPlaylist = { id -> nav.navigate(NavRoutes.publicPlaylistDetail(id)) }
                )
            }
            composable(NavRoutes.DOWNLOAD) {
                DownloadScreen(onBack = { nav.popBackStack() })
            }
            // The "playlistId" argument is declared as a string. The screen takes no id parameter,
            // and the route built by NavRoutes.playlistDetail(id) carries the value.
            composable(
                NavRoutes.PLAYLIST_DETAIL,
                arguments = listOf(navArgument("playlistId") { type = NavType.StringType })
            ) {
                PlaylistDetailScreen(onBack = { nav.popBackStack() })
            }
            composable(
                NavRoutes.PUBLIC_PLAYLIST_DETAIL,
                arguments = listOf(navArgument("playlistId") { type = NavType.StringType })
            ) {
                PublicPlaylistDetailScreen(
                    onBack = { nav.popBackStack() },
                    onPlaylistsImported = {
                        nav.navigate(NavRoutes.HOME) { popUpTo(NavRoutes.HOME) { inclusive = true } }
                    }
                )
            }
        }
    }
}
