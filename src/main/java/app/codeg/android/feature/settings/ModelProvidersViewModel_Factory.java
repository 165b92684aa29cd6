/*
 * Builds ModelProvidersViewModel instances for dependency injection from a single ServerRepository
 * provider. get() fetches the repository and hands it to newInstance(), which calls the
 * constructor, while create() wraps a provider in a new factory.
 */
package app.codeg.android.feature.settings;

import app.codeg.android.core.data.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ModelProvidersViewModel_Factory implements Factory<ModelProvidersViewModel> {
  private final Provider<ServerRepository> repositoryProvider;

  public ModelProvidersViewModel_Factory(Provider<ServerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ModelProvidersViewModel get() {
    // The provider is queried on every get(), so whether repeated calls share one repository
    // depends on the provider's scope.
    return newInstance(repositoryProvider.get());
  }

  public static ModelProvidersViewModel_Factory create(
      Provider<ServerRepository> repositoryProvider) {
    return new ModelProvidersViewModel_Factory(repositoryProvider);
  }

  public static ModelProvidersViewModel newInstance(ServerRepository repository) {
    return new ModelProvidersViewModel(repository);
  }
}
