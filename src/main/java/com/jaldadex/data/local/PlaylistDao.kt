/*
 * Cached playlists by user: the Flow from observeByUser re-emits when the table changes, insertAll
 * upserts on id, and the deletes clear one user's rows or all rows.
 */
package com.jaldadex.data.local

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import kotlinx.coroutines.flow.Flow

@Dao
interface PlaylistDao {
    @Query("SELECT * FROM playlists WHERE userId = :userId")
    fun observeByUser(userId: String): Flow<List<PlaylistEntity>>

    @Upsert
    suspend fun insertAll(playlists: List<PlaylistEntity>)

    @Query("DELETE FROM playlists WHERE userId = :userId")
    suspend fun deleteByUser(userId: String)

    @Query("DELETE FROM playlists")
    suspend fun deleteAll()
}
