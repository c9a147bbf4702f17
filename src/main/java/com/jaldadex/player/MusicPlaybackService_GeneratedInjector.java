/*
 * Declares the hook through which a MusicPlaybackService instance receives its injected fields.
 */
package com.jaldadex.player;

public interface MusicPlaybackService_GeneratedInjector {
  void injectMusicPlaybackService(MusicPlaybackService musicPlaybackService);
}
