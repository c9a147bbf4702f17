package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Download response; the song is wrapped in a "song" object. */
data class DownloadResponse(
    @SerializedName("song") val song: SongDto,
    @SerializedName("reused") val reused: Boolean = false,
    @SerializedName("message") val message: String? = null
)
