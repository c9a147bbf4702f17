/*
 * Creates SecurityHeadersInterceptor objects, which need no dependencies. create() hands out one
 * shared factory from a lazily loaded holder class, while get() still builds a new interceptor
 * each time.
 */
package com.jaldadex.data.remote;

import dagger.internal.Factory;

public final class SecurityHeadersInterceptor_Factory implements Factory<SecurityHeadersInterceptor> {
  @Override
  public SecurityHeadersInterceptor get() {
    return newInstance();
  }

  public static SecurityHeadersInterceptor_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static SecurityHeadersInterceptor newInstance() {
    return new SecurityHeadersInterceptor();
  }

  private static final class InstanceHolder {
    private static final SecurityHeadersInterceptor_Factory INSTANCE = new SecurityHeadersInterceptor_Factory();
  }
}
