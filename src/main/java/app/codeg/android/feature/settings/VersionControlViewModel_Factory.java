/*
 * Builds VersionControlViewModel instances for dependency injection. get() pulls a
 * ServerRepository from the stored provider and passes it to newInstance(), which calls the
 * constructor; create() is the static way to make the factory.
 */
package app.codeg.android.feature.settings;

import app.codeg.android.core.data.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class VersionControlViewModel_Factory implements Factory<VersionControlViewModel> {
  private final Provider<ServerRepository> repositoryProvider;

  public VersionControlViewModel_Factory(Provider<ServerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public VersionControlViewModel get() {
    // Each call queries the provider again.
    return newInstance(repositoryProvider.get());
  }

  public static VersionControlViewModel_Factory create(
      Provider<ServerRepository> repositoryProvider) {
    return new VersionControlViewModel_Factory(repositoryProvider);
  }

  public static VersionControlViewModel newInstance(ServerRepository repository) {
    return new VersionControlViewModel(repository);
  }
}
