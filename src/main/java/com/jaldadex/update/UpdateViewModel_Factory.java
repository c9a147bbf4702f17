/*
 * Builds UpdateViewModel instances for Dagger from three providers: the update repository, the
 * auth repository and the session manager. Each get() call resolves all three providers and hands
 * them to newInstance, which calls the constructor directly. create only wraps the providers and
 * resolves nothing.
 */
package com.jaldadex.update;

import com.jaldadex.data.repository.AuthRepository;
import com.jaldadex.session.SessionManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UpdateViewModel_Factory implements Factory<UpdateViewModel> {
  private final Provider<UpdateRepository> repositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  private final Provider<SessionManager> sessionManagerProvider;

  public UpdateViewModel_Factory(Provider<UpdateRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public UpdateViewModel get() {
    // The argument order must match the UpdateViewModel constructor. The three providers are
    // resolved left to right on every call, and nothing is cached here.
    return newInstance(repositoryProvider.get(), authRepositoryProvider.get(), sessionManagerProvider.get());
  }

  public static UpdateViewModel_Factory create(Provider<UpdateRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider,
      Provider<SessionManager> sessionManagerProvider) {
    return new UpdateViewModel_Factory(repositoryProvider, authRepositoryProvider, sessionManagerProvider);
  }

  public static UpdateViewModel newInstance(UpdateRepository repository,
      AuthRepository authRepository, SessionManager sessionManager) {
    return new UpdateViewModel(repository, authRepository, sessionManager);
  }
}
