/*
 * Room database over the songs, playlists and playlist_songs tables at schema version 1; Room
 * writes the bodies of the three DAO getters.
 */
package com.jaldadex.data.local

import androidx.room.Database
import androidx.room.RoomDatabase

/** Local cache of the signed-in user's library. */
@Database(
    entities = [SongEntity::class, PlaylistEntity::class, PlaylistSongEntity::class],
    version = 1,
    exportSchema = false
)
abstract class JaldaDexDatabase : RoomDatabase() {
    abstract fun songDao(): SongDao

    abstract fun playlistDao(): PlaylistDao

    abstract fun playlistSongDao(): PlaylistSongDao
}
