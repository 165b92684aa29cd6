/*
 * Builds ServerStore instances around a preferences DataStore that comes from a provider. Each get
 * call reads the provider again and wraps the result in a new store object. The store never sees
 * the provider, only the resolved DataStore.
 */
package app.codeg.android.core.datastore;

import androidx.datastore.core.DataStore;
import androidx.datastore.preferences.core.Preferences;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerStore_Factory implements Factory<ServerStore> {
  private final Provider<DataStore<Preferences>> dataStoreProvider;

  public ServerStore_Factory(Provider<DataStore<Preferences>> dataStoreProvider) {
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public ServerStore get() {
    // Because a new store is built on every call, any state the store keeps is not shared between
    // calls unless its DataStore holds it.
    return newInstance(dataStoreProvider.get());
  }

  public static ServerStore_Factory create(Provider<DataStore<Preferences>> dataStoreProvider) {
    return new ServerStore_Factory(dataStoreProvider);
  }

  public static ServerStore newInstance(DataStore<Preferences> dataStore) {
    return new ServerStore(dataStore);
  }
}
