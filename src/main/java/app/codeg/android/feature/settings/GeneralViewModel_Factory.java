/*
 * Builds GeneralViewModel instances for Dagger from a single ServerRepository provider. The
 * constructor and create only store the provider; get() reads it and passes the repository to
 * newInstance, which runs the constructor.
 */
package app.codeg.android.feature.settings;

import app.codeg.android.core.data.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GeneralViewModel_Factory implements Factory<GeneralViewModel> {
  private final Provider<ServerRepository> repositoryProvider;

  public GeneralViewModel_Factory(Provider<ServerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public GeneralViewModel get() {
    // A fresh GeneralViewModel is constructed on every call.
    return newInstance(repositoryProvider.get());
  }

  public static GeneralViewModel_Factory create(Provider<ServerRepository> repositoryProvider) {
    return new GeneralViewModel_Factory(repositoryProvider);
  }

  public static GeneralViewModel newInstance(ServerRepository repository) {
    return new GeneralViewModel(repository);
  }
}
