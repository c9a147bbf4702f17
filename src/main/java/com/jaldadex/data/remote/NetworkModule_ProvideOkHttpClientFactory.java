/*
 * Supplies an OkHttpClient by resolving an AuthInterceptor, a SecurityHeadersInterceptor and a
 * TokenAuthenticator from their providers and handing all three to
 * NetworkModule.INSTANCE.provideOkHttpClient. The static provideOkHttpClient method is the one
 * route to the module. get() uses it, and so can any caller that already holds the three
 * dependencies.
 */
package com.jaldadex.data.remote;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<AuthInterceptor> authInterceptorProvider;

  private final Provider<SecurityHeadersInterceptor> securityHeadersInterceptorProvider;

  private final Provider<TokenAuthenticator> tokenAuthenticatorProvider;

  public NetworkModule_ProvideOkHttpClientFactory(
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<SecurityHeadersInterceptor> securityHeadersInterceptorProvider,
      Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    this.authInterceptorProvider = authInterceptorProvider;
    this.securityHeadersInterceptorProvider = securityHeadersInterceptorProvider;
    this.tokenAuthenticatorProvider = tokenAuthenticatorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The three providers are asked again on every get(), and the module method is called afresh,
    // so any reuse of one client has to come from outside this class.
    return provideOkHttpClient(authInterceptorProvider.get(), securityHeadersInterceptorProvider.get(), tokenAuthenticatorProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(
      Provider<AuthInterceptor> authInterceptorProvider,
      Provider<SecurityHeadersInterceptor> securityHeadersInterceptorProvider,
      Provider<TokenAuthenticator> tokenAuthenticatorProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(authInterceptorProvider, securityHeadersInterceptorProvider, tokenAuthenticatorProvider);
  }

  public static OkHttpClient provideOkHttpClient(AuthInterceptor authInterceptor,
      SecurityHeadersInterceptor securityHeadersInterceptor,
      TokenAuthenticator tokenAuthenticator) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a null
    // client never reaches a consumer.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(authInterceptor, securityHeadersInterceptor, tokenAuthenticator));
  }
}
