/*
 * Holds the library screen's state as one immutable value whose defaults describe a freshly opened
 * screen: loading, with no messages and no dialogs shown.
 */
package com.jaldadex.ui.library

import com.jaldadex.data.local.SongEntity

data class LibraryUiState(
    val isLoading: Boolean = true,
    val errorMessage: String? = null,
    val infoMessage: String? = null,
    val selectedTab: Int = 0,
    val showAddSong: Boolean = false,
    val showAddPlaylist: Boolean = false,
    val showAddToPlaylist: Boolean = false,
    val showImportSpotify: Boolean = false,
    val isAlbum: Boolean = false,
    val isImportingSpotify: Boolean = false,
    val isLoadingPublic: Boolean = false,
    val pendingPlaylistId: String? = null,
    val selectedSongForPlaylist: SongEntity? = null,
    val playingSongId: String? = null,
    val isPlaying: Boolean = false
)
