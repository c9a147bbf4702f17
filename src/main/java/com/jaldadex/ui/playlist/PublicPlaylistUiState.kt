/*
 * Holds one public playlist screen's state as an immutable value; defaults describe a screen still
 * loading, with no error, no owner and no songs.
 */
package com.jaldadex.ui.playlist

import com.jaldadex.data.remote.dto.SongDto

data class PublicPlaylistUiState(
    val isLoading: Boolean = true,
    val error: String? = null,
    val infoMessage: String? = null,
    val name: String = "Playlist",
    val ownerName: String = "",
    val hasCover: Boolean = false,
    val songs: List<SongDto> = emptyList(),
    val isMine: Boolean = false,
    val isAdding: Boolean = false,
    val isAdded: Boolean = false,
)
