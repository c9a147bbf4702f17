/*
 * Supplies LibraryViewModel instances built from a MusicRepository and a MusicPlayer. The
 * providers are held from construction and asked for values only in get(), which passes them to
 * newInstance() in constructor order.
 */
package com.jaldadex.ui.library;

import com.jaldadex.data.repository.MusicRepository;
import com.jaldadex.player.MusicPlayer;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LibraryViewModel_Factory implements Factory<LibraryViewModel> {
  private final Provider<MusicRepository> musicRepositoryProvider;

  private final Provider<MusicPlayer> musicPlayerProvider;

  public LibraryViewModel_Factory(Provider<MusicRepository> musicRepositoryProvider,
      Provider<MusicPlayer> musicPlayerProvider) {
    this.musicRepositoryProvider = musicRepositoryProvider;
    this.musicPlayerProvider = musicPlayerProvider;
  }

  @Override
  public LibraryViewModel get() {
    // The repository is resolved before the player, and each call constructs a fresh view model.
    return newInstance(musicRepositoryProvider.get(), musicPlayerProvider.get());
  }

  public static LibraryViewModel_Factory create(
      Provider<MusicRepository> musicRepositoryProvider,
      Provider<MusicPlayer> musicPlayerProvider) {
    return new LibraryViewModel_Factory(musicRepositoryProvider, musicPlayerProvider);
  }

  /**
   * Builds the view model directly from objects the caller holds, without providers.
   */
  public static LibraryViewModel newInstance(MusicRepository musicRepository,
      MusicPlayer musicPlayer) {
    return new LibraryViewModel(musicRepository, musicPlayer);
  }
}
