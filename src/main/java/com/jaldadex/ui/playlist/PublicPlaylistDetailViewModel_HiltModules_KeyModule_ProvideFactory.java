/*
 * Wraps the PublicPlaylistDetailViewModel key-set marker as one shared factory. Its get() boxes
 * the true returned by KeyModule.provide().
 */
package com.jaldadex.ui.playlist;

import dagger.internal.Factory;

public final class PublicPlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PublicPlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // Returns the holder's instance, created once on first access through class initialization.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PublicPlaylistDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final PublicPlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PublicPlaylistDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
