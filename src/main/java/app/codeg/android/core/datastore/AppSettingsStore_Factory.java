/*
 * Builds AppSettingsStore instances around a preferences DataStore that comes from a provider.
 * Each get call reads the provider again and wraps the result in a new store object. Whether every
 * settings store shares one DataStore depends on how that provider is scoped.
 */
package app.codeg.android.core.datastore;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppSettingsStore_Factory implements Factory<AppSettingsStore> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public AppSettingsStore_Factory(Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public AppSettingsStore get() {
    // A new AppSettingsStore is built on every call, even when the DataStore provider returns the
    // same instance.
    return newInstance(dataStoreProvider.get());
  }

  public static AppSettingsStore_Factory create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new AppSettingsStore_Factory(dataStoreProvider);
  }

  public static AppSettingsStore newInstance(DataStore<Preferences> dataStore) {
    return new AppSettingsStore(dataStore);
  }
}
