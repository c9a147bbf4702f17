package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** { "song": {...} } */
data class SongResponse(
    @SerializedName("song") val song: SongDto
)
