/*
 * Supplies PlaylistDetailViewModel instances from a MusicRepository, a MusicPlayer and a
 * SavedStateHandle. All three are held as providers and resolved on each get(), so the
 * SavedStateHandle is requested when the view model is built, not when the factory is made.
 * newInstance() passes them to the view model constructor in the same order.
 */
package com.jaldadex.ui.playlist;

import androidx.lifecycle.SavedStateHandle;

import com.jaldadex.data.repository.MusicRepository;
import com.jaldadex.player.MusicPlayer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PlaylistDetailViewModel_Factory implements Factory<PlaylistDetailViewModel> {
  private final Provider<MusicRepository> musicRepositoryProvider;

  private final Provider<MusicPlayer> musicPlayerProvider;

  /**
   * Kept as a provider like the others, so a handle is fetched for each construction rather than
   * once for the factory.
   */
  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public PlaylistDetailViewModel_Factory(Provider<MusicRepository> musicRepositoryProvider,
      Provider<MusicPlayer> musicPlayerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.musicRepositoryProvider = musicRepositoryProvider;
    this.musicPlayerProvider = musicPlayerProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public PlaylistDetailViewModel get() {
    // Resolution order is repository, then player, then saved state, and each call returns a new
    // view model.
    return newInstance(musicRepositoryProvider.get(), musicPlayerProvider.get(), savedStateHandleProvider.get());
  }

  public static PlaylistDetailViewModel_Factory create(
      Provider<MusicRepository> musicRepositoryProvider,
      Provider<MusicPlayer> musicPlayerProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new PlaylistDetailViewModel_Factory(musicRepositoryProvider, musicPlayerProvider, savedStateHandleProvider);
  }

  public static PlaylistDetailViewModel newInstance(MusicRepository musicRepository,
      MusicPlayer musicPlayer, SavedStateHandle savedStateHandle) {
    // Direct path for callers that already hold all three objects.
    return new PlaylistDetailViewModel(musicRepository, musicPlayer, savedStateHandle);
  }
}
