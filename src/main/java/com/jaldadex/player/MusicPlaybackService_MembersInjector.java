/*
 * Fills the musicPlayer and bitmapLoader fields of a MusicPlaybackService that has already been
 * built, instead of passing them to a constructor. injectMembers resolves both providers and
 * assigns the results through two static helpers, which can also be called directly with ready
 * objects.
 */
package com.jaldadex.player;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MusicPlaybackService_MembersInjector implements MembersInjector<MusicPlaybackService> {
  private final Provider<MusicPlayer> musicPlayerProvider;

  private final Provider<AuthBitmapLoader> bitmapLoaderProvider;

  public MusicPlaybackService_MembersInjector(Provider<MusicPlayer> musicPlayerProvider,
      Provider<AuthBitmapLoader> bitmapLoaderProvider) {
    this.musicPlayerProvider = musicPlayerProvider;
    this.bitmapLoaderProvider = bitmapLoaderProvider;
  }

  public static MembersInjector<MusicPlaybackService> create(
      Provider<MusicPlayer> musicPlayerProvider, Provider<AuthBitmapLoader> bitmapLoaderProvider) {
    return new MusicPlaybackService_MembersInjector(musicPlayerProvider, bitmapLoaderProvider);
  }

  @Override
  public void injectMembers(MusicPlaybackService instance) {
    // The player is assigned before the bitmap loader. Both fields must be visible to this package
    // and non-final for these direct assignments to compile.
    injectMusicPlayer(instance, musicPlayerProvider.get());
    injectBitmapLoader(instance, bitmapLoaderProvider.get());
  }

  public static void injectMusicPlayer(MusicPlaybackService instance, MusicPlayer musicPlayer) {
    instance.musicPlayer = musicPlayer;
  }

  public static void injectBitmapLoader(MusicPlaybackService instance,
      AuthBitmapLoader bitmapLoader) {
    instance.bitmapLoader = bitmapLoader;
  }
}
