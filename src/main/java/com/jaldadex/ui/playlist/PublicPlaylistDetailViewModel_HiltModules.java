/*
 * Registers PublicPlaylistDetailViewModel with Hilt's view model lookup. KeyModule adds its class
 * to the key set, and BindsModule maps that class key to the instance typed as ViewModel.
 */
package com.jaldadex.ui.playlist;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class PublicPlaylistDetailViewModel_HiltModules {
  private PublicPlaylistDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(PublicPlaylistDetailViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // Always true; the value is a placeholder, and the class key entered into the key set is
      // what the lookup relies on.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(PublicPlaylistDetailViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(PublicPlaylistDetailViewModel vm);
  }
}
