/*
 * Builds SelectorPrefsStore instances around a preferences DataStore that comes from a provider.
 * Each get call reads the provider again and wraps the result in a new store, so nothing is cached
 * here. The create method and the constructor give the same factory.
 */
package app.codeg.android.core.datastore;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelectorPrefsStore_Factory implements Factory<SelectorPrefsStore> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public SelectorPrefsStore_Factory(Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public SelectorPrefsStore get() {
    return newInstance(dataStoreProvider.get());
  }

  public static SelectorPrefsStore_Factory create(
      Provider<DataStore<Preferences>> dataStoreProvider) {
    return new SelectorPrefsStore_Factory(dataStoreProvider);
  }

  public static SelectorPrefsStore newInstance(DataStore<Preferences> dataStore) {
    // Builds the store directly from a DataStore the caller already holds, without going through a
    // provider.
    return new SelectorPrefsStore(dataStore);
  }
}
