package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** { "playlist": {...} } */
data class PlaylistResponse(
    @SerializedName("playlist") val playlist: PlaylistDto
)
