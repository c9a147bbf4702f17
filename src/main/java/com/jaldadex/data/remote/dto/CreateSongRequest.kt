package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Request body: { "title": "...", "artist": "...", ... } */
data class CreateSongRequest(
    @SerializedName("title") val title: String,
    @SerializedName("artist") val artist: String? = null,
    @SerializedName("source_url") val sourceUrl: String? = null,
    @SerializedName("duration_seconds") val durationSeconds: Int? = null
)
