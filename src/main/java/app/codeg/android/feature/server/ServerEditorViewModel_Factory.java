/*
 * Creates ServerEditorViewModel instances for Dagger from a ServerRepository provider and a
 * SavedStateHandle provider. get() reads both providers on every call and hands the values to
 * newInstance, the one place the constructor is called. create wraps the two providers without
 * reading either.
 */
package app.codeg.android.feature.server;

import androidx.lifecycle.SavedStateHandle;

import app.codeg.android.core.data.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ServerEditorViewModel_Factory implements Factory<ServerEditorViewModel> {
  private final Provider<ServerRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  public ServerEditorViewModel_Factory(Provider<ServerRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
  }

  @Override
  public ServerEditorViewModel get() {
    // The repository comes first and the saved-state handle second, the same order newInstance and
    // the view model constructor take.
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get());
  }

  public static ServerEditorViewModel_Factory create(Provider<ServerRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider) {
    return new ServerEditorViewModel_Factory(repositoryProvider, savedStateHandleProvider);
  }

  public static ServerEditorViewModel newInstance(ServerRepository repository,
      SavedStateHandle savedStateHandle) {
    return new ServerEditorViewModel(repository, savedStateHandle);
  }
}
