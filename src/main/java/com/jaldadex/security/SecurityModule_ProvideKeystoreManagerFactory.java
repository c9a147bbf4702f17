package com.jaldadex.security;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds the KeystoreManager through SecurityModule.INSTANCE. The factory has no dependencies, so
 * a single shared one is enough.
 */
public final class SecurityModule_ProvideKeystoreManagerFactory implements Factory<KeystoreManager> {
  @Override
  public KeystoreManager get() {
    return provideKeystoreManager();
  }

  public static SecurityModule_ProvideKeystoreManagerFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static KeystoreManager provideKeystoreManager() {
    return Preconditions.checkNotNullFromProvides(SecurityModule.INSTANCE.provideKeystoreManager());
  }

  private static final class InstanceHolder {
    private static final SecurityModule_ProvideKeystoreManagerFactory INSTANCE = new SecurityModule_ProvideKeystoreManagerFactory();
  }
}
