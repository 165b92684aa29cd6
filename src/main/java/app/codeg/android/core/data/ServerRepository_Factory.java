/*
 * Builds ServerRepository instances from four providers: server store, secret store, client
 * factory and dispatchers. The factory stores the providers and resolves all four on each get call
 * before handing them to newInstance, so each call yields a new repository. Callers that already
 * hold the dependencies can call newInstance directly, and create is the same as the constructor.
 */
package app.codeg.android.core.data;

import app.codeg.android.core.common.DispatcherProvider;
import app.codeg.android.core.datastore.ServerStore;
import app.codeg.android.core.network.CodegClientFactory;
import app.codeg.android.core.security.SecretStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerRepository_Factory implements Factory<ServerRepository> {
  private final Provider<ServerStore> serverStoreProvider;

  private final Provider<SecretStore> secretStoreProvider;

  private final Provider<CodegClientFactory> clientFactoryProvider;

  private final Provider<DispatcherProvider> dispatchersProvider;

  public ServerRepository_Factory(Provider<ServerStore> serverStoreProvider,
      Provider<SecretStore> secretStoreProvider, Provider<CodegClientFactory> clientFactoryProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    this.serverStoreProvider = serverStoreProvider;
    this.secretStoreProvider = secretStoreProvider;
    this.clientFactoryProvider = clientFactoryProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public ServerRepository get() {
    // The providers are read in a fixed order: server store, secret store, client factory,
    // dispatchers. If any provider throws, no repository is built.
    return newInstance(serverStoreProvider.get(), secretStoreProvider.get(), clientFactoryProvider.get(), dispatchersProvider.get());
  }

  public static ServerRepository_Factory create(Provider<ServerStore> serverStoreProvider,
      Provider<SecretStore> secretStoreProvider, Provider<CodegClientFactory> clientFactoryProvider,
      Provider<DispatcherProvider> dispatchersProvider) {
    return new ServerRepository_Factory(serverStoreProvider, secretStoreProvider, clientFactoryProvider, dispatchersProvider);
  }

  /**
   * The arguments go to the ServerRepository constructor unchanged and in the same order, so
   * adding a dependency means adding it here, to get and to both constructors.
   */
  public static ServerRepository newInstance(ServerStore serverStore, SecretStore secretStore,
      CodegClientFactory clientFactory, DispatcherProvider dispatchers) {
    return new ServerRepository(serverStore, secretStore, clientFactory, dispatchers);
  }
}
