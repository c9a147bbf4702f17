/*
 * Lets Dagger build JaldaDexApiService: get() resolves the OkHttpClient and Gson providers and
 * calls the static provideApiService, which goes through NetworkModule.INSTANCE and throws if the
 * result is null.
 */
package com.jaldadex.data.remote;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Builds the Retrofit API service through NetworkModule.INSTANCE from the shared client and Gson.
 */
public final class NetworkModule_ProvideApiServiceFactory implements Factory<JaldaDexApiService> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvideApiServiceFactory(Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public JaldaDexApiService get() {
    // Both providers are resolved on each get(); whether the client and Gson are shared depends on
    // their scoping in the component.
    return provideApiService(okHttpClientProvider.get(), gsonProvider.get());
  }

  public static NetworkModule_ProvideApiServiceFactory create(
      Provider<OkHttpClient> okHttpClientProvider, Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideApiServiceFactory(okHttpClientProvider, gsonProvider);
  }

  public static JaldaDexApiService provideApiService(OkHttpClient okHttpClient, Gson gson) {
    // Static, so it needs no factory instance, only a client and a Gson already in hand.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideApiService(okHttpClient, gson));
  }
}
