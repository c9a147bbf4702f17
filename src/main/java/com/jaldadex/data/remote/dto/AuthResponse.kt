package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Authentication response carrying the access and refresh tokens. */
data class AuthResponse(
    @SerializedName("access_token") val accessToken: String,
    @SerializedName("refresh_token") val refreshToken: String,
    @SerializedName("expires_in") val expiresIn: Long,
    @SerializedName("user") val user: UserDto? = null
)
