/*
 * Builds ExpertsViewModel instances for Dagger. The ServerRepository provider is stored by the
 * constructor or create and read only in get(), which passes the repository to newInstance to call
 * the constructor.
 */
package app.codeg.android.feature.settings;

import app.codeg.android.core.data.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ExpertsViewModel_Factory implements Factory<ExpertsViewModel> {
  private final Provider<ServerRepository> repositoryProvider;

  public ExpertsViewModel_Factory(Provider<ServerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ExpertsViewModel get() {
    // Each get() call produces a new ExpertsViewModel.
    return newInstance(repositoryProvider.get());
  }

  public static ExpertsViewModel_Factory create(Provider<ServerRepository> repositoryProvider) {
    return new ExpertsViewModel_Factory(repositoryProvider);
  }

  public static ExpertsViewModel newInstance(ServerRepository repository) {
    return new ExpertsViewModel(repository);
  }
}
