/*
 * Builds TokenAuthenticator objects from three providers: SecurePreferences, SessionManager and
 * Gson. The constructor only stores the providers. Nothing is resolved until get(), which takes
 * one instance from each, in that order, and passes them to newInstance.
 */
package com.jaldadex.data.remote;

import com.google.gson.Gson;
import com.jaldadex.security.SecurePreferences;
import com.jaldadex.session.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TokenAuthenticator_Factory implements Factory<TokenAuthenticator> {
  private final Provider<SecurePreferences> securePreferencesProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  private final Provider<Gson> gsonProvider;

  public TokenAuthenticator_Factory(Provider<SecurePreferences> securePreferencesProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<Gson> gsonProvider) {
    this.securePreferencesProvider = securePreferencesProvider;
    this.sessionManagerProvider = sessionManagerProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public TokenAuthenticator get() {
    // Each provider is asked once per call. If a binding is unscoped, every authenticator gets its
    // own SessionManager or Gson rather than a shared one.
    return newInstance(securePreferencesProvider.get(), sessionManagerProvider.get(), gsonProvider.get());
  }

  public static TokenAuthenticator_Factory create(
      Provider<SecurePreferences> securePreferencesProvider,
      Provider<SessionManager> sessionManagerProvider, Provider<Gson> gsonProvider) {
    return new TokenAuthenticator_Factory(securePreferencesProvider, sessionManagerProvider, gsonProvider);
  }

  public static TokenAuthenticator newInstance(SecurePreferences securePreferences,
      SessionManager sessionManager, Gson gson) {
    return new TokenAuthenticator(securePreferences, sessionManager, gson);
  }
}
