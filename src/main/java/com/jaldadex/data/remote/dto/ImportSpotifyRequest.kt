package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Request body: { "spotify_url": "..." } */
data class ImportSpotifyRequest(
    @SerializedName("spotify_url") val spotifyUrl: String
)
