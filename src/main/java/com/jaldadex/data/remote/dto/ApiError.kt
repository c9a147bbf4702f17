package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/**
 * Error response body.
 * message is always present; code may be null.
 */
data class ApiError(
    @SerializedName("message") val message: String,
    @SerializedName("code") val code: String? = null
)
