/*
 * Builds SecurePreferences objects from a Context and a KeystoreManager. Both are kept as
 * providers and resolved only inside get(), so creating this factory touches neither dependency.
 */
package com.jaldadex.security;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SecurePreferences_Factory implements Factory<SecurePreferences> {
  private final Provider<Context> contextProvider;

  private final Provider<KeystoreManager> keystoreManagerProvider;

  public SecurePreferences_Factory(Provider<Context> contextProvider,
      Provider<KeystoreManager> keystoreManagerProvider) {
    this.contextProvider = contextProvider;
    this.keystoreManagerProvider = keystoreManagerProvider;
  }

  @Override
  public SecurePreferences get() {
    // Arguments are resolved left to right, Context before KeystoreManager, and every call yields
    // a new SecurePreferences.
    return newInstance(contextProvider.get(), keystoreManagerProvider.get());
  }

  public static SecurePreferences_Factory create(Provider<Context> contextProvider,
      Provider<KeystoreManager> keystoreManagerProvider) {
    return new SecurePreferences_Factory(contextProvider, keystoreManagerProvider);
  }

  /**
   * Static path that skips the providers, for callers that already hold both objects.
   */
  public static SecurePreferences newInstance(Context context, KeystoreManager keystoreManager) {
    return new SecurePreferences(context, keystoreManager);
  }
}
