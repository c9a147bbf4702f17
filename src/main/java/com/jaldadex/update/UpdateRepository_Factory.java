/*
 * Builds UpdateRepository instances for Dagger: each get() call pulls a Gson from the held
 * provider and passes it to the constructor through the static newInstance.
 */
package com.jaldadex.update;

import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateRepository_Factory implements Factory<UpdateRepository> {
  private final Provider<Gson> gsonProvider;

  public UpdateRepository_Factory(Provider<Gson> gsonProvider) {
    this.gsonProvider = gsonProvider;
  }

  @Override
  public UpdateRepository get() {
    // Each call builds a new repository and asks the provider for Gson again.
    return newInstance(gsonProvider.get());
  }

  public static UpdateRepository_Factory create(Provider<Gson> gsonProvider) {
    return new UpdateRepository_Factory(gsonProvider);
  }

  public static UpdateRepository newInstance(Gson gson) {
    return new UpdateRepository(gson);
  }
}
