/*
 * Builds McpViewModel instances for dependency injection by taking a ServerRepository and a
 * Context from two providers and passing them to the view model's constructor. get() serves each
 * request, while create() and newInstance() let callers build the factory or the view model
 * directly.
 */
package app.codeg.android.feature.settings;

import android.content.Context;

import app.codeg.android.core.data.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class McpViewModel_Factory implements Factory<McpViewModel> {
  private final Provider<ServerRepository> repositoryProvider;

  private final Provider<Context> appContextProvider;

  public McpViewModel_Factory(Provider<ServerRepository> repositoryProvider,
      Provider<Context> appContextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public McpViewModel get() {
    // Each call asks both providers again, so whether instances are shared depends on how those
    // providers are scoped.
    return newInstance(repositoryProvider.get(), appContextProvider.get());
  }

  public static McpViewModel_Factory create(Provider<ServerRepository> repositoryProvider,
      Provider<Context> appContextProvider) {
    return new McpViewModel_Factory(repositoryProvider, appContextProvider);
  }

  public static McpViewModel newInstance(ServerRepository repository, Context appContext) {
    return new McpViewModel(repository, appContext);
  }
}
