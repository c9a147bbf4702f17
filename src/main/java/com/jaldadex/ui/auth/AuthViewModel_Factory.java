/*
 * Supplies AuthViewModel instances wired to an auth repository, a music repository, a music player
 * and a session manager. The constructor or create() stores the four providers. get() pulls one
 * value from each and hands them to newInstance(), which calls the view model constructor in that
 * same order.
 */
package com.jaldadex.ui.auth;

import com.jaldadex.data.repository.AuthRepository;
import com.jaldadex.data.repository.MusicRepository;
import com.jaldadex.player.MusicPlayer;
import com.jaldadex.session.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthViewModel_Factory implements Factory<AuthViewModel> {
  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<MusicRepository> musicRepositoryProvider;

  private final Provider<MusicPlayer> musicPlayerProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  /**
   * Keeps the providers unresolved, so nothing is looked up until get().
   */
  public AuthViewModel_Factory(Provider<AuthRepository> authRepositoryProvider,
      Provider<MusicRepository> musicRepositoryProvider,
      Provider<MusicPlayer> musicPlayerProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.authRepositoryProvider = authRepositoryProvider;
    this.musicRepositoryProvider = musicRepositoryProvider;
    this.musicPlayerProvider = musicPlayerProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public AuthViewModel get() {
    // Providers are queried in argument order on every call, so two get() calls give two distinct
    // view models. The dependencies themselves may still be shared if their providers return the
    // same object.
    return newInstance(authRepositoryProvider.get(), musicRepositoryProvider.get(), musicPlayerProvider.get(), sessionManagerProvider.get());
  }

  public static AuthViewModel_Factory create(Provider<AuthRepository> authRepositoryProvider,
      Provider<MusicRepository> musicRepositoryProvider,
      Provider<MusicPlayer> musicPlayerProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new AuthViewModel_Factory(authRepositoryProvider, musicRepositoryProvider, musicPlayerProvider, sessionManagerProvider);
  }

  /**
   * Lets a caller build the view model from objects it already holds, without going through
   * providers.
   */
  public static AuthViewModel newInstance(AuthRepository authRepository,
      MusicRepository musicRepository, MusicPlayer musicPlayer, SessionManager sessionManager) {
    return new AuthViewModel(authRepository, musicRepository, musicPlayer, sessionManager);
  }
}
