package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Spotify import response with the created playlist and its track count. */
data class ImportSpotifyResponse(
    @SerializedName("playlist") val playlist: PlaylistDto,
    @SerializedName("track_count") val trackCount: Int = 0,
    @SerializedName("message") val message: String? = null
)
