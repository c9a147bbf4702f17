package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Request body: { "name": "..." } */
data class RenamePlaylistRequest(
    @SerializedName("name") val name: String
)
