/*
 * Builds SystemViewModel instances for dependency injection by reading a ServerRepository from its
 * provider in get() and passing it through newInstance() to the constructor; create() builds the
 * factory from a provider.
 */
package app.codeg.android.feature.settings;

import app.codeg.android.core.data.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SystemViewModel_Factory implements Factory<SystemViewModel> {
  private final Provider<ServerRepository> repositoryProvider;

  public SystemViewModel_Factory(Provider<ServerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SystemViewModel get() {
    // The provider is consulted again on each call.
    return newInstance(repositoryProvider.get());
  }

  public static SystemViewModel_Factory create(Provider<ServerRepository> repositoryProvider) {
    return new SystemViewModel_Factory(repositoryProvider);
  }

  public static SystemViewModel newInstance(ServerRepository repository) {
    return new SystemViewModel(repository);
  }
}
