/*
 * Lets Dagger obtain PlaylistDao: get() pulls the database from databaseProvider and hands it to
 * the static providePlaylistDao, which asks DatabaseModule.INSTANCE and rejects a null result.
 */
package com.jaldadex.data.local;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Hands out the PlaylistDao of the database through DatabaseModule.INSTANCE.
 */
public final class DatabaseModule_ProvidePlaylistDaoFactory implements Factory<PlaylistDao> {
  private final Provider<JaldaDexDatabase> databaseProvider;

  public DatabaseModule_ProvidePlaylistDaoFactory(Provider<JaldaDexDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public PlaylistDao get() {
    // The database is fetched on every get(), so the DAO belongs to whatever instance
    // databaseProvider returns at that moment.
    return providePlaylistDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvidePlaylistDaoFactory create(
      Provider<JaldaDexDatabase> databaseProvider) {
    return new DatabaseModule_ProvidePlaylistDaoFactory(databaseProvider);
  }

  public static PlaylistDao providePlaylistDao(JaldaDexDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.providePlaylistDao(database));
  }
}
