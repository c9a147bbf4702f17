/*
 * Supplies SongDao to Dagger by resolving the database through databaseProvider on each get() and
 * passing it to the static provideSongDao.
 */
package com.jaldadex.data.local;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Hands out the SongDao of the database through DatabaseModule.INSTANCE.
 */
public final class DatabaseModule_ProvideSongDaoFactory implements Factory<SongDao> {
  private final Provider<JaldaDexDatabase> databaseProvider;

  public DatabaseModule_ProvideSongDaoFactory(Provider<JaldaDexDatabase> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public SongDao get() {
    return provideSongDao(databaseProvider.get());
  }

  public static DatabaseModule_ProvideSongDaoFactory create(
      Provider<JaldaDexDatabase> databaseProvider) {
    return new DatabaseModule_ProvideSongDaoFactory(databaseProvider);
  }

  /**
   * Callable without a factory instance; it reaches the Kotlin object through INSTANCE and throws
   * rather than return a null DAO.
   */
  public static SongDao provideSongDao(JaldaDexDatabase database) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideSongDao(database));
  }
}
