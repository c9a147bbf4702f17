package com.jaldadex.update

/** info is kept whatever the status, and is null when the feed could not be read. */
data class UpdateUiState(
    val status: UpdateStatus = UpdateStatus.CHECKING,
    val info: UpdateInfo? = null,
)
