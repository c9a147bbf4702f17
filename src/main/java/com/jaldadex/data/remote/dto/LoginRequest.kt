package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Request body: { "email": "...", "password": "..." } */
data class LoginRequest(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String
)
