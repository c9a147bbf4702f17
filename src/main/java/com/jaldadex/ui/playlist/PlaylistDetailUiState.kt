/*
 * Holds the immutable state for a playlist detail screen; by default it is loading, with no songs,
 * no error and nothing playing.
 */
package com.jaldadex.ui.playlist

import com.jaldadex.data.local.SongEntity

data class PlaylistDetailUiState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val message: String? = null,
    val songs: List<SongEntity> = emptyList(),
    val currentMediaId: String? = null,
    val isPlaying: Boolean = false,
    val coverVersion: Int = 0,
    val isCoverUploading: Boolean = false,
)
