/*
 * Builds ChatGlobalSettingsViewModel instances for Dagger from one ServerRepository provider. The
 * constructor and create store the provider only; get() reads it and passes the repository to
 * newInstance, the one caller of the view model constructor.
 */
package app.codeg.android.feature.settings;

import app.codeg.android.core.data.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChatGlobalSettingsViewModel_Factory implements Factory<ChatGlobalSettingsViewModel> {
  private final Provider<ServerRepository> repositoryProvider;

  public ChatGlobalSettingsViewModel_Factory(Provider<ServerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ChatGlobalSettingsViewModel get() {
    // The provider is read on every call, and each call returns a new view model.
    return newInstance(repositoryProvider.get());
  }

  public static ChatGlobalSettingsViewModel_Factory create(
      Provider<ServerRepository> repositoryProvider) {
    return new ChatGlobalSettingsViewModel_Factory(repositoryProvider);
  }

  public static ChatGlobalSettingsViewModel newInstance(ServerRepository repository) {
    return new ChatGlobalSettingsViewModel(repository);
  }
}
