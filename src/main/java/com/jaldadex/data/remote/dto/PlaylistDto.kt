package com.jaldadex.data.remote.dto

import com.google.gson.annotations.SerializedName

/** A playlist of the user; import_status is "processing" while a Spotify import runs. */
data class PlaylistDto(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("song_count") val songCount: Int = 0,
    @SerializedName("source") val source: String? = null,
    @SerializedName("cover_size_bytes") val coverSizeBytes: Long? = null,
    @SerializedName("is_public") val isPublic: Boolean = false,
    @SerializedName("import_status") val importStatus: String? = null,
    @SerializedName("import_total") val importTotal: Int? = null,
    @SerializedName("import_done") val importDone: Int? = null
)
