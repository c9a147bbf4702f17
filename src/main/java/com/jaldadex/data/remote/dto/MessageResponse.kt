package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Generic {"message": "..."} response. */
data class MessageResponse(
    @SerializedName("message") val message: String,
    @SerializedName("added") val added: Boolean? = null
)
