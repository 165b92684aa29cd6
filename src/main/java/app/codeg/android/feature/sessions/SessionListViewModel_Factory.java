/*
 * Builds SessionListViewModel instances for Dagger from a ServerRepository provider and a Context
 * provider. The constructor and create only keep the providers; get() reads both and passes them
 * to newInstance, which calls the view model constructor.
 */
package app.codeg.android.feature.sessions;

import android.content.Context;

import app.codeg.android.core.data.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionListViewModel_Factory implements Factory<SessionListViewModel> {
  private final Provider<ServerRepository> repositoryProvider;

  private final Provider<Context> appContextProvider;

  public SessionListViewModel_Factory(Provider<ServerRepository> repositoryProvider,
      Provider<Context> appContextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public SessionListViewModel get() {
    // Reading the providers here rather than in the constructor means every get() call builds a
    // separate SessionListViewModel.
    return newInstance(repositoryProvider.get(), appContextProvider.get());
  }

  public static SessionListViewModel_Factory create(
      Provider<ServerRepository> repositoryProvider, Provider<Context> appContextProvider) {
    return new SessionListViewModel_Factory(repositoryProvider, appContextProvider);
  }

  public static SessionListViewModel newInstance(ServerRepository repository, Context appContext) {
    return new SessionListViewModel(repository, appContext);
  }
}
