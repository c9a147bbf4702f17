/*
 * Exposes the DownloadViewModel key-set marker as a shared factory whose get() boxes the true
 * returned by KeyModule.provide().
 */
package com.jaldadex.ui.download;

import dagger.internal.Factory;

public final class DownloadViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static DownloadViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // The holder class is initialized on the first create() call. The single instance is therefore
    // made lazily and at most once, with thread safety coming from class initialization.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return DownloadViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final DownloadViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new DownloadViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
