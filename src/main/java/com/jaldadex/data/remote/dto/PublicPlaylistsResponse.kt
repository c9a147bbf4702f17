package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** { "playlists": [...] } of public playlists */
data class PublicPlaylistsResponse(
    @SerializedName("playlists") val playlists: List<PublicPlaylistDto>
)
