package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Request body: { "name": "..." } */
data class CreatePlaylistRequest(
    @SerializedName("name") val name: String
)
