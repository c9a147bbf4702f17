package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Request body: { "email": "...", "password": "...", "display_name": "..." } */
data class RegisterRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
    @SerializedName("display_name") val displayName: String
)
