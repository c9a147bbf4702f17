package com.jaldadex.ui.download

/**
 * Defaults give the idle state: no URL, nothing detected or selected.
 */
data class DownloadUiState(
    val currentUrl: String = "",
    val videoDetected: Boolean = false,
    val selectedPlaylistId: String? = null,
    val isAdding: Boolean = false,
    val statusMessage: String? = null,
    val error: String? = null,
    val success: Boolean = false
)
