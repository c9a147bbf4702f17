/*
 * Builds AuthBitmapLoader objects from an OkHttpClient provider. get() resolves the client on
 * every call, so the provider binding alone decides which client a loader receives and whether
 * loaders share it.
 */
package com.jaldadex.player;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AuthBitmapLoader_Factory implements Factory<AuthBitmapLoader> {
  private final Provider<OkHttpClient> okHttpClientProvider;

  public AuthBitmapLoader_Factory(Provider<OkHttpClient> okHttpClientProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
  }

  @Override
  public AuthBitmapLoader get() {
    return newInstance(okHttpClientProvider.get());
  }

  public static AuthBitmapLoader_Factory create(Provider<OkHttpClient> okHttpClientProvider) {
    return new AuthBitmapLoader_Factory(okHttpClientProvider);
  }

  public static AuthBitmapLoader newInstance(OkHttpClient okHttpClient) {
    return new AuthBitmapLoader(okHttpClient);
  }
}
