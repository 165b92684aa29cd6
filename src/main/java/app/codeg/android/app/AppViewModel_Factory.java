/*
 * Builds AppViewModel instances on request from a server repository provider and an app settings
 * store provider. The factory keeps only the two providers and builds a new view model on every
 * get call, so the view model is not cached here. The constructor and create give the same
 * factory.
 */
package app.codeg.android.app;

import app.codeg.android.core.data.ServerRepository;
import app.codeg.android.core.datastore.AppSettingsStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppViewModel_Factory implements Factory<AppViewModel> {
  private final Provider<ServerRepository> serverRepositoryProvider;

  private final Provider<AppSettingsStore> appSettingsStoreProvider;

  public AppViewModel_Factory(Provider<ServerRepository> serverRepositoryProvider,
      Provider<AppSettingsStore> appSettingsStoreProvider) {
    this.serverRepositoryProvider = serverRepositoryProvider;
    this.appSettingsStoreProvider = appSettingsStoreProvider;
  }

  @Override
  public AppViewModel get() {
    // Each call asks both providers again, repository first and then settings, so whether those
    // objects are shared depends on how the providers are scoped.
    return newInstance(serverRepositoryProvider.get(), appSettingsStoreProvider.get());
  }

  public static AppViewModel_Factory create(Provider<ServerRepository> serverRepositoryProvider,
      Provider<AppSettingsStore> appSettingsStoreProvider) {
    return new AppViewModel_Factory(serverRepositoryProvider, appSettingsStoreProvider);
  }

  /**
   * Builds a view model straight from already resolved dependencies, skipping the providers.
   */
  public static AppViewModel newInstance(ServerRepository serverRepository,
      AppSettingsStore appSettingsStore) {
    return new AppViewModel(serverRepository, appSettingsStore);
  }
}
