package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** Request body: { "youtube_url": "..." } */
data class DownloadRequest(
    @SerializedName("youtube_url") val youtubeUrl: String
)
