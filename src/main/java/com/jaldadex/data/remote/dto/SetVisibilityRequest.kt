package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Request body: { "is_public": true } */
data class SetVisibilityRequest(
    @SerializedName("is_public") val isPublic: Boolean
)
