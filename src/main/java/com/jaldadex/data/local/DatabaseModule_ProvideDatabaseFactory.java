/*
 * Lets Dagger create the database: get() takes a Context from contextProvider and calls the static
 * provideDatabase, which goes to DatabaseModule.INSTANCE and throws instead of returning null.
 */
package com.jaldadex.data.local;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Builds the Room database through DatabaseModule.INSTANCE.
 */
public final class DatabaseModule_ProvideDatabaseFactory implements Factory<JaldaDexDatabase> {
  private final Provider<Context> contextProvider;

  public DatabaseModule_ProvideDatabaseFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public JaldaDexDatabase get() {
    // The factory keeps no instance, so each get() builds a new database; a single instance
    // depends on the component's scoping.
    return provideDatabase(contextProvider.get());
  }

  public static DatabaseModule_ProvideDatabaseFactory create(Provider<Context> contextProvider) {
    return new DatabaseModule_ProvideDatabaseFactory(contextProvider);
  }

  public static JaldaDexDatabase provideDatabase(Context context) {
    return Preconditions.checkNotNullFromProvides(DatabaseModule.INSTANCE.provideDatabase(context));
  }
}
