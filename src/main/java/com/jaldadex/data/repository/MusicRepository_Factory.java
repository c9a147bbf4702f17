/*
 * Builds MusicRepository objects from five providers: the remote JaldaDexApiService, the SongDao,
 * PlaylistDao and PlaylistSongDao from the local package, and SecurePreferences. The constructor
 * only stores the providers. get() resolves all five in declaration order and passes them by
 * position to newInstance, which calls the MusicRepository constructor.
 */
package com.jaldadex.data.repository;

import com.jaldadex.data.local.PlaylistDao;
import com.jaldadex.data.local.PlaylistSongDao;
import com.jaldadex.data.local.SongDao;
import com.jaldadex.data.remote.JaldaDexApiService;
import com.jaldadex.security.SecurePreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MusicRepository_Factory implements Factory<MusicRepository> {
  private final Provider<JaldaDexApiService> apiProvider;

  private final Provider<SongDao> songDaoProvider;

  private final Provider<PlaylistDao> playlistDaoProvider;

  private final Provider<PlaylistSongDao> playlistSongDaoProvider;

  private final Provider<SecurePreferences> securePreferencesProvider;

  public MusicRepository_Factory(Provider<JaldaDexApiService> apiProvider,
      Provider<SongDao> songDaoProvider, Provider<PlaylistDao> playlistDaoProvider,
      Provider<PlaylistSongDao> playlistSongDaoProvider,
      Provider<SecurePreferences> securePreferencesProvider) {
    this.apiProvider = apiProvider;
    this.songDaoProvider = songDaoProvider;
    this.playlistDaoProvider = playlistDaoProvider;
    this.playlistSongDaoProvider = playlistSongDaoProvider;
    this.securePreferencesProvider = securePreferencesProvider;
  }

  @Override
  public MusicRepository get() {
    // Every get() asks each of the five providers again. Two repositories therefore share a DAO or
    // the api service only if that binding is scoped.
    return newInstance(apiProvider.get(), songDaoProvider.get(), playlistDaoProvider.get(), playlistSongDaoProvider.get(), securePreferencesProvider.get());
  }

  public static MusicRepository_Factory create(Provider<JaldaDexApiService> apiProvider,
      Provider<SongDao> songDaoProvider, Provider<PlaylistDao> playlistDaoProvider,
      Provider<PlaylistSongDao> playlistSongDaoProvider,
      Provider<SecurePreferences> securePreferencesProvider) {
    // create() does no work beyond wrapping the providers, so an error in building any dependency
    // appears only when get() is first called.
    return new MusicRepository_Factory(apiProvider, songDaoProvider, playlistDaoProvider, playlistSongDaoProvider, securePreferencesProvider);
  }

  public static MusicRepository newInstance(JaldaDexApiService api, SongDao songDao,
      PlaylistDao playlistDao, PlaylistSongDao playlistSongDao,
      SecurePreferences securePreferences) {
    return new MusicRepository(api, songDao, playlistDao, playlistSongDao, securePreferences);
  }
}
