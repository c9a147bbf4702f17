package com.jaldadex.data.local

import androidx.room.Entity

/** Link between a cached playlist and one of its songs. */
@Entity(tableName = "playlist_songs", primaryKeys = ["playlistId", "songId"])
data class PlaylistSongEntity(
    val playlistId: String,
    val songId: String,
    val userId: String
)
