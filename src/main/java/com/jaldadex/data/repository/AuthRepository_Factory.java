/*
 * Builds AuthRepository objects from a JaldaDexApiService provider and a SecurePreferences
 * provider. The constructor stores both without calling them. get() resolves each once, the api
 * first. The static newInstance lets code that already holds the two dependencies build a
 * repository without going through providers.
 */
package com.jaldadex.data.repository;

import com.jaldadex.data.remote.JaldaDexApiService;
import com.jaldadex.security.SecurePreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepository_Factory implements Factory<AuthRepository> {
  private final Provider<JaldaDexApiService> apiProvider;

  private final Provider<SecurePreferences> securePreferencesProvider;

  public AuthRepository_Factory(Provider<JaldaDexApiService> apiProvider,
      Provider<SecurePreferences> securePreferencesProvider) {
    this.apiProvider = apiProvider;
    this.securePreferencesProvider = securePreferencesProvider;
  }

  @Override
  public AuthRepository get() {
    return newInstance(apiProvider.get(), securePreferencesProvider.get());
  }

  public static AuthRepository_Factory create(Provider<JaldaDexApiService> apiProvider,
      Provider<SecurePreferences> securePreferencesProvider) {
    return new AuthRepository_Factory(apiProvider, securePreferencesProvider);
  }

  public static AuthRepository newInstance(JaldaDexApiService api,
      SecurePreferences securePreferences) {
    // Both arguments go straight to the constructor with no null check at this point.
    return new AuthRepository(api, securePreferences);
  }
}
