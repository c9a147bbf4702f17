package com.jaldadex.ui.library

import com.jaldadex.data.local.SongEntity

/**
 * Starts in the loading state with every dialog closed; fields are read-only, so each change needs
 * a new instance through copy.
 */
data class LibraryUiState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val infoMessage: String? = null,
    val selectedTab: Int = 0,
    val showAddSongDialog: Boolean = false,
    val showAddPlaylistDialog: Boolean = false,
    val showAddToPlaylistDialog: Boolean = false,
    val showImportSpotifyDialog: Boolean = false,
    val importIsAlbum: Boolean = false,
    val isImporting: Boolean = false,
    val isLoadingPublic: Boolean = false,
    val addingPublicId: String? = null,
    val selectedSongForPlaylist: SongEntity? = null,
    val playingSongId: String? = null,
    val isPlaying: Boolean = false
)
