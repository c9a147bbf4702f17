package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** { "songs": [...] } */
data class SongsResponse(
    @SerializedName("songs") val songs: List<SongDto>
)
