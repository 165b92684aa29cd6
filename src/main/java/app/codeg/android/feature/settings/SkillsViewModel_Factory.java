/*
 * Builds SkillsViewModel instances for dependency injection. get() takes a ServerRepository from
 * its provider and passes it through newInstance() to the constructor, while create() wraps a
 * provider in a new factory.
 */
package app.codeg.android.feature.settings;

import app.codeg.android.core.data.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SkillsViewModel_Factory implements Factory<SkillsViewModel> {
  /**
   * Storing the provider defers the repository lookup until get() runs.
   */
  private final Provider<ServerRepository> repositoryProvider;

  public SkillsViewModel_Factory(Provider<ServerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SkillsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static SkillsViewModel_Factory create(Provider<ServerRepository> repositoryProvider) {
    return new SkillsViewModel_Factory(repositoryProvider);
  }

  public static SkillsViewModel newInstance(ServerRepository repository) {
    return new SkillsViewModel(repository);
  }
}
