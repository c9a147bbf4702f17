package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Request body: { "song_id": "..." } */
data class AddSongToPlaylistRequest(
    @SerializedName("song_id") val songId: String
)
