package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** The signed-in user, as the auth responses carry it. */
data class UserDto(
    @SerializedName("id") val id: String,
    @SerializedName("email") val email: String,
    @SerializedName("display_name") val displayName: String? = null
)
