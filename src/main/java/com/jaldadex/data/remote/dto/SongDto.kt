package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** A song of the user's library; download_status is "processing", "ready" or "failed". */
data class SongDto(
    @SerializedName("id") val id: String,
    @SerializedName("title") val title: String,
    @SerializedName("artist") val artist: String? = null,
    @SerializedName("source_url") val sourceUrl: String? = null,
    @SerializedName("youtube_url") val youtubeUrl: String? = null,
    @SerializedName("duration_seconds") val durationSeconds: Int? = null,
    @SerializedName("file_size_bytes") val fileSizeBytes: Long? = null,
    @SerializedName("cover_size_bytes") val coverSizeBytes: Long? = null,
    @SerializedName("download_status") val downloadStatus: String = "processing"
)
