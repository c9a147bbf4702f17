/*
 * Supplies PublicPlaylistDetailViewModel instances from a MusicRepository and a SavedStateHandle.
 * Both providers are stored by the constructor and resolved only in get(), which forwards the
 * values to newInstance() in constructor order.
 */
package com.jaldadex.ui.playlist;

import androidx.lifecycle.SavedStateHandle;

import com.jaldadex.data.repository.MusicRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PublicPlaylistDetailViewModel_Factory implements Factory<PublicPlaylistDetailViewModel> {
  private final Provider<MusicRepository> musicRepositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public PublicPlaylistDetailViewModel_Factory(Provider<MusicRepository> musicRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.musicRepositoryProvider = musicRepositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public PublicPlaylistDetailViewModel get() {
    // The repository is resolved before the saved-state handle, and every call yields a new view
    // model.
    return newInstance(musicRepositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static PublicPlaylistDetailViewModel_Factory create(
      Provider<MusicRepository> musicRepositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new PublicPlaylistDetailViewModel_Factory(musicRepositoryProvider, savedStateHandleProvider);
  }

  /**
   * Builds the view model from objects already in hand, bypassing the providers.
   */
  public static PublicPlaylistDetailViewModel newInstance(MusicRepository musicRepository,
      SavedStateHandle savedStateHandle) {
    return new PublicPlaylistDetailViewModel(musicRepository, savedStateHandle);
  }
}
