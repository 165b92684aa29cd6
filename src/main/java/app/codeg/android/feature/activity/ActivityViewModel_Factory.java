/*
 * Builds ActivityViewModel instances from a server repository provider. Each get call resolves the
 * repository and builds a new view model. newInstance lets a caller that already holds a
 * repository build the view model directly.
 */
package app.codeg.android.feature.activity;

import app.codeg.android.core.data.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ActivityViewModel_Factory implements Factory<ActivityViewModel> {
  private final Provider<ServerRepository> repositoryProvider;

  public ActivityViewModel_Factory(Provider<ServerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ActivityViewModel get() {
    // The repository is fetched again on every call, so whether view models share it depends on
    // the provider's scope.
    return newInstance(repositoryProvider.get());
  }

  public static ActivityViewModel_Factory create(Provider<ServerRepository> repositoryProvider) {
    return new ActivityViewModel_Factory(repositoryProvider);
  }

  public static ActivityViewModel newInstance(ServerRepository repository) {
    return new ActivityViewModel(repository);
  }
}
