package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** { "playlists": [...] } */
data class PlaylistsResponse(
    @SerializedName("playlists") val playlists: List<PlaylistDto>
)
