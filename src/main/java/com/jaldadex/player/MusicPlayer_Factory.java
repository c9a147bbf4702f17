/*
 * Builds MusicPlayer objects from an Android Context, an OkHttpClient and an AuthBitmapLoader.
 * Each comes from its provider on every get() and is passed by position to newInstance.
 */
package com.jaldadex.player;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class MusicPlayer_Factory implements Factory<MusicPlayer> {
  private final Provider<Context> contextProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<AuthBitmapLoader> bitmapLoaderProvider;

  public MusicPlayer_Factory(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<AuthBitmapLoader> bitmapLoaderProvider) {
    this.contextProvider = contextProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.bitmapLoaderProvider = bitmapLoaderProvider;
  }

  @Override
  public MusicPlayer get() {
    // The loader may itself be built around an OkHttpClient. Because the client and the loader are
    // fetched separately here, the player and its loader hold the same client only if the client
    // binding is scoped.
    return newInstance(contextProvider.get(), okHttpClientProvider.get(), bitmapLoaderProvider.get());
  }

  public static MusicPlayer_Factory create(Provider<Context> contextProvider,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<AuthBitmapLoader> bitmapLoaderProvider) {
    return new MusicPlayer_Factory(contextProvider, okHttpClientProvider, bitmapLoaderProvider);
  }

  public static MusicPlayer newInstance(Context context, OkHttpClient okHttpClient,
      AuthBitmapLoader bitmapLoader) {
    return new MusicPlayer(context, okHttpClient, bitmapLoader);
  }
}
