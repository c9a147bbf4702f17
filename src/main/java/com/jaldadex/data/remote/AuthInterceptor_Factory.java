/*
 * Builds AuthInterceptor objects from a SecurePreferences provider. get() asks the provider for a
 * dependency on every call and passes it to newInstance, so whether interceptors share one
 * SecurePreferences depends on how that binding is scoped, not on this class.
 */
package com.jaldadex.data.remote;

import com.jaldadex.security.SecurePreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthInterceptor_Factory implements Factory<AuthInterceptor> {
  private final Provider<SecurePreferences> securePreferencesProvider;

  public AuthInterceptor_Factory(Provider<SecurePreferences> securePreferencesProvider) {
    this.securePreferencesProvider = securePreferencesProvider;
  }

  @Override
  public AuthInterceptor get() {
    return newInstance(securePreferencesProvider.get());
  }

  public static AuthInterceptor_Factory create(
      Provider<SecurePreferences> securePreferencesProvider) {
    return new AuthInterceptor_Factory(securePreferencesProvider);
  }

  public static AuthInterceptor newInstance(SecurePreferences securePreferences) {
    return new AuthInterceptor(securePreferences);
  }
}
