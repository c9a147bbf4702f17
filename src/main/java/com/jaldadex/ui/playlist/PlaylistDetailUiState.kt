package com.jaldadex.ui.playlist

import com.jaldadex.data.local.SongEntity

/**
 * Starts in the loading state, so the screen shows progress before any data arrives.
 */
data class PlaylistDetailUiState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val infoMessage: String? = null,
    val songs: List<SongEntity> = emptyList(),
    val playingSongId: String? = null,
    val isPlaying: Boolean = false,
    val coverVersion: Int = 0,
    val isUploadingCover: Boolean = false,
)
