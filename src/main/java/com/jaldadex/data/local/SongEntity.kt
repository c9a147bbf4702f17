package com.jaldadex.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A cached song of one user; downloadStatus is "processing", "ready" or "failed". */
@Entity(tableName = "songs")
data class SongEntity(
    @PrimaryKey val id: String,
    val userId: String,
    val title: String,
    val artist: String?,
    val sourceUrl: String?,
    val youtubeUrl: String?,
    val durationSeconds: Int?,
    val fileSizeBytes: Long?,
    val coverSizeBytes: Long?,
    val downloadStatus: String
)
