/*
 * Cached songs by user: a Flow of one user's songs that re-emits on table changes, an upsert on
 * id, and deletes by user, by song id regardless of user, or of all rows.
 */
package com.jaldadex.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface SongDao {
    @Query("SELECT * FROM songs WHERE userId = :userId")
    fun observeByUser(userId: String): Flow<List<SongEntity>>

    @Upsert
    suspend fun insertAll(songs: List<SongEntity>)

    @Query("DELETE FROM songs WHERE userId = :userId")
    suspend fun deleteByUser(userId: String)

    @Query("DELETE FROM songs WHERE id = :songId")
    suspend fun deleteById(songId: String)

    @Query("DELETE FROM songs")
    suspend fun deleteAll()
}
