/*
 * Pairs a downloaded song with a reuse flag and optional message.
 */
package com.jaldadex.data.repository

import com.jaldadex.data.remote.dto.SongDto

data class DownloadResult(
    val song: SongDto,
    val reused: Boolean,
    val message: String?
)
