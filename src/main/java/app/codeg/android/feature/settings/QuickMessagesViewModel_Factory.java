/*
 * Builds QuickMessagesViewModel instances for dependency injection. get() reads a ServerRepository
 * from the stored provider and passes it through newInstance() to the constructor, and create() is
 * the static way to wrap a provider in a factory.
 */
package app.codeg.android.feature.settings;

import app.codeg.android.core.data.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class QuickMessagesViewModel_Factory implements Factory<QuickMessagesViewModel> {
  private final Provider<ServerRepository> repositoryProvider;

  public QuickMessagesViewModel_Factory(Provider<ServerRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public QuickMessagesViewModel get() {
    // A fresh lookup on the provider happens on every call.
    return newInstance(repositoryProvider.get());
  }

  public static QuickMessagesViewModel_Factory create(
      Provider<ServerRepository> repositoryProvider) {
    return new QuickMessagesViewModel_Factory(repositoryProvider);
  }

  public static QuickMessagesViewModel newInstance(ServerRepository repository) {
    return new QuickMessagesViewModel(repository);
  }
}
