/*
 * Dagger factory for ProjectsViewModel. get() resolves the repository through its provider at call
 * time and hands it to newInstance, and create wraps a provider in a new factory.
 */
package app.codeg.android.feature.projects;

import app.codeg.android.core.data.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new ProjectsViewModel around whatever repository the provider returns.
 */
public final class ProjectsViewModel_Factory implements Factory<ProjectsViewModel> {
  private final Provider<ServerRepository> repositoryProvider;

  public ProjectsViewModel_Factory(Provider<ServerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ProjectsViewModel get() {
    // The provider is asked again on each get(), so whether repositories are shared depends on the
    // binding's scope.
    return newInstance(repositoryProvider.get());
  }

  public static ProjectsViewModel_Factory create(Provider<ServerRepository> repositoryProvider) {
    return new ProjectsViewModel_Factory(repositoryProvider);
  }

  public static ProjectsViewModel newInstance(ServerRepository repository) {
    return new ProjectsViewModel(repository);
  }
}
