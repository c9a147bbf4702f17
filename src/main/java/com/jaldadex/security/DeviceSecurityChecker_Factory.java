/*
 * Builds DeviceSecurityChecker objects for the injection graph. It holds a Context provider and
 * asks it for a Context only when get() is called.
 */
package com.jaldadex.security;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceSecurityChecker_Factory implements Factory<DeviceSecurityChecker> {
  private final Provider<Context> contextProvider;

  public DeviceSecurityChecker_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DeviceSecurityChecker get() {
    // Each call resolves the Context again and builds a new checker. Whether that Context is
    // shared depends on the provider passed in.
    return newInstance(contextProvider.get());
  }

  public static DeviceSecurityChecker_Factory create(Provider<Context> contextProvider) {
    return new DeviceSecurityChecker_Factory(contextProvider);
  }

  public static DeviceSecurityChecker newInstance(Context context) {
    return new DeviceSecurityChecker(context);
  }
}
