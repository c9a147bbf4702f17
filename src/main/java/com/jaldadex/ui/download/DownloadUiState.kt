/*
 * Holds download UI state as an immutable value; the defaults mean an empty URL, nothing selected
 * and no messages.
 */
package com.jaldadex.ui.download

data class DownloadUiState(
    val currentUrl: String = "",
    val hasVideo: Boolean = false,
    val selectedPlaylistId: String? = null,
    val isAdding: Boolean = false,
    val statusMessage: String? = null,
    val errorMessage: String? = null,
    val added: Boolean = false
)
