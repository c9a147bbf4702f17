/*
 * Lets Dagger build Coil's ImageLoader: get() resolves a Context and the OkHttpClient from their
 * providers and passes both to provideImageLoader, which calls NetworkModule.INSTANCE.
 */
package com.jaldadex.data.remote;

import android.content.Context;

import coil.ImageLoader;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Builds Coil's ImageLoader through NetworkModule.INSTANCE on top of the shared OkHttpClient.
 */
public final class NetworkModule_ProvideImageLoaderFactory implements Factory<ImageLoader> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public NetworkModule_ProvideImageLoaderFactory(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public ImageLoader get() {
    // Resolving okHttpClientProvider here gives the loader the same client as the API when that
    // provider is scoped, so cover requests carry the token.
    return provideImageLoader(contextProvider.get(), okHttpClientProvider.get());
  }

  public static NetworkModule_ProvideImageLoaderFactory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new NetworkModule_ProvideImageLoaderFactory(contextProvider, okHttpClientProvider);
  }

  public static ImageLoader provideImageLoader(Context context, OkHttpClient okHttpClient) {
    // Throws rather than hand a null ImageLoader to an injection site.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideImageLoader(context, okHttpClient));
  }
}
