/*
 * Builds an AgentsViewModel for Dagger. The provider is kept until get(), which reads the
 * ServerRepository and passes it to newInstance, the method that calls the constructor.
 */
package app.codeg.android.feature.settings;

import app.codeg.android.core.data.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AgentsViewModel_Factory implements Factory<AgentsViewModel> {
  private final Provider<ServerRepository> repositoryProvider;

  public AgentsViewModel_Factory(Provider<ServerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public AgentsViewModel get() {
    // Each call constructs a new AgentsViewModel.
    return newInstance(repositoryProvider.get());
  }

  public static AgentsViewModel_Factory create(Provider<ServerRepository> repositoryProvider) {
    return new AgentsViewModel_Factory(repositoryProvider);
  }

  public static AgentsViewModel newInstance(ServerRepository repository) {
    return new AgentsViewModel(repository);
  }
}
