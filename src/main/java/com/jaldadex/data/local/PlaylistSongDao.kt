/*
 * Only clears playlist-song links, for one user or for every user.
 */
package com.jaldadex.data.local

import androidx.room.Dao
import androidx.room.Query

@Dao
interface PlaylistSongDao {
    @Query("DELETE FROM playlist_songs WHERE userId = :userId")
    suspend fun deleteByUser(userId: String)

    @Query("DELETE FROM playlist_songs")
    suspend fun deleteAll()
}
