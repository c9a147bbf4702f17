package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Request body: { "refresh_token": "..." }  (optional) */
data class LogoutRequest(
    @SerializedName("refresh_token") val refreshToken: String? = null
)
