/*
 * Tells Hilt how to obtain the Room database and its three DAOs in the singleton component.
 */
package com.jaldadex.data.local

import android.content.Context
import androidx.room.Room
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
object DatabaseModule {
    @Provides
    @Singleton
    fun provideDatabase(@ApplicationContext context: Context): JaldaDexDatabase =
        Room.databaseBuilder(context, JaldaDexDatabase::class.java, "jaldadex.db").build()

    /**
     * Not scoped: each injection asks the shared database for its DAO again.
     */
    @Provides
    fun provideSongDao(database: JaldaDexDatabase): SongDao = database.songDao()

    @Provides
    fun providePlaylistDao(database: JaldaDexDatabase): PlaylistDao = database.playlistDao()

    @Provides
    fun providePlaylistSongDao(database: JaldaDexDatabase): PlaylistSongDao =
        database.playlistSongDao()
}
