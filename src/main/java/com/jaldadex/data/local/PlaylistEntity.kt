package com.jaldadex.data.local

import androidx.room.Entity
import androidx.room.PrimaryKey

/** A cached playlist of one user. */
@Entity(tableName = "playlists")
data class PlaylistEntity(
    @PrimaryKey val id: String,
    val userId: String,
    val name: String,
    val songCount: Int,
    val source: String?,
    val hasCover: Boolean,
    val isPublic: Boolean,
    val importStatus: String?,
    val importTotal: Int,
    val importDone: Int
)
