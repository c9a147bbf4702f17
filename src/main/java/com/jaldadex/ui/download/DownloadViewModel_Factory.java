/*
 * Builds DownloadViewModel instances from a single MusicRepository provider, which is resolved
 * once per get() call.
 */
package com.jaldadex.ui.download;

import com.jaldadex.data.repository.MusicRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DownloadViewModel_Factory implements Factory<DownloadViewModel> {
  private final Provider<MusicRepository> musicRepositoryProvider;

  public DownloadViewModel_Factory(Provider<MusicRepository> musicRepositoryProvider) {
    this.musicRepositoryProvider = musicRepositoryProvider;
  }

  @Override
  public DownloadViewModel get() {
    // Each call makes a new view model. The repository is whatever the provider returns, shared or
    // not.
    return newInstance(musicRepositoryProvider.get());
  }

  public static DownloadViewModel_Factory create(
      Provider<MusicRepository> musicRepositoryProvider) {
    return new DownloadViewModel_Factory(musicRepositoryProvider);
  }

  /**
   * Direct construction path that bypasses the provider.
   */
  public static DownloadViewModel newInstance(MusicRepository musicRepository) {
    return new DownloadViewModel(musicRepository);
  }
}
