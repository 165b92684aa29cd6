/*
 * Creates ChatChannelsViewModel instances for Dagger from a ServerRepository provider and a
 * Context provider. The constructor and create only store the providers; each get() call reads
 * both and forwards them to newInstance, which runs the view model constructor.
 */
package app.codeg.android.feature.settings;

import android.content.Context;

import app.codeg.android.core.data.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatChannelsViewModel_Factory implements Factory<ChatChannelsViewModel> {
  private final Provider<ServerRepository> repositoryProvider;

  private final Provider<Context> appContextProvider;

  public ChatChannelsViewModel_Factory(Provider<ServerRepository> repositoryProvider,
      Provider<Context> appContextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public ChatChannelsViewModel get() {
    // The repository is read before the context, matching the parameter order of newInstance.
    return newInstance(repositoryProvider.get(), appContextProvider.get());
  }

  public static ChatChannelsViewModel_Factory create(
      Provider<ServerRepository> repositoryProvider, Provider<Context> appContextProvider) {
    return new ChatChannelsViewModel_Factory(repositoryProvider, appContextProvider);
  }

  public static ChatChannelsViewModel newInstance(ServerRepository repository, Context appContext) {
    return new ChatChannelsViewModel(repository, appContext);
  }
}
