/*
 * Supplies PlaylistSongDao to Dagger: create() wraps a database provider, get() resolves it and
 * calls providePlaylistSongDao, and that static method reaches DatabaseModule.INSTANCE and throws
 * if the DAO comes back null.
 */
package com.jaldadex.data.local;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Hands out the PlaylistSongDao of the database through DatabaseModule.INSTANCE.
 */
public final class DatabaseModule_ProvidePlaylistSongDaoFactory implements Factory<PlaylistSongDao> {
  private final Provider<JaldaDexDatabase> databaseProvider;

  public DatabaseModule_ProvidePlaylistSongDaoFactory(Provider<JaldaDexDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PlaylistSongDao get() {
    return providePlaylistSongDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvidePlaylistSongDaoFactory create(
      Provider<JaldaDexDatabase> databaseProvider) {
    return new DatabaseModule_ProvidePlaylistSongDaoFactory(databaseProvider);
  }

  public static PlaylistSongDao providePlaylistSongDao(JaldaDexDatabase database) {
    // checkNotNullFromProvides stops a null from an @Provides method from reaching an injection
    // site by throwing here instead.
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePlaylistSongDao(database));
  }
}
