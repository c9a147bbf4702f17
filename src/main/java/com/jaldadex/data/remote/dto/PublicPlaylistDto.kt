package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** A playlist some user made public. */
data class PublicPlaylistDto(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("owner_name") val ownerName: String? = null,
    @SerializedName("song_count") val songCount: Int = 0,
    @SerializedName("cover_size_bytes") val coverSizeBytes: Long? = null,
    @SerializedName("is_mine") val isMine: Boolean = false
)
