/*
 * Builds RecentSearchesStore instances around a preferences DataStore that comes from a provider.
 * Each get call reads the provider again and wraps the result in a new store, so nothing is cached
 * here. Whether recent searches share a file with other stores depends on the DataStore the
 * provider supplies.
 */
package app.codeg.android.core.datastore;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RecentSearchesStore_Factory implements Factory<RecentSearchesStore> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public RecentSearchesStore_Factory(Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public RecentSearchesStore get() {
    return newInstance(dataStoreProvider.get());
  }

  public static RecentSearchesStore_Factory create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new RecentSearchesStore_Factory(dataStoreProvider);
  }

  public static RecentSearchesStore newInstance(DataStore<Preferences> dataStore) {
    // Builds the store directly from a DataStore the caller already holds, without going through a
    // provider.
    return new RecentSearchesStore(dataStore);
  }
}
