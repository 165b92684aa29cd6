/*
 * Builds SettingsViewModel instances for dependency injection from two providers, an
 * AppSettingsStore and a ServerRepository. get() fetches both and passes them to newInstance(),
 * which calls the constructor, and create() builds the factory from the two providers.
 */
package app.codeg.android.feature.settings;

import app.codeg.android.core.data.ServerRepository;
import app.codeg.android.core.datastore.AppSettingsStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<AppSettingsStore> appSettingsStoreProvider;

  private final Provider<ServerRepository> repositoryProvider;

  public SettingsViewModel_Factory(Provider<AppSettingsStore> appSettingsStoreProvider,
      Provider<ServerRepository> repositoryProvider) {
    this.appSettingsStoreProvider = appSettingsStoreProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SettingsViewModel get() {
    // The argument order matches the constructor, with the settings store first and the repository
    // second; both providers are queried again on each call.
    return newInstance(appSettingsStoreProvider.get(), repositoryProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<AppSettingsStore> appSettingsStoreProvider,
      Provider<ServerRepository> repositoryProvider) {
    return new SettingsViewModel_Factory(appSettingsStoreProvider, repositoryProvider);
  }

  public static SettingsViewModel newInstance(AppSettingsStore appSettingsStore,
      ServerRepository repository) {
    return new SettingsViewModel(appSettingsStore, repository);
  }
}
