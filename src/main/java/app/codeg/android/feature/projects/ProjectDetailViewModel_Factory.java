/*
 * Builds ProjectDetailViewModel instances from three providers: the server repository, a
 * SavedStateHandle and an application Context. Each get call resolves all three in that order and
 * passes them to newInstance, which builds a new view model. Because the saved state handle is
 * resolved per call, each view model gets whatever handle the provider supplies at that moment.
 */
package app.codeg.android.feature.projects;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import app.codeg.android.core.data.ServerRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ProjectDetailViewModel_Factory implements Factory<ProjectDetailViewModel> {
  private final Provider<ServerRepository> repositoryProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  private final Provider<Context> appContextProvider;

  public ProjectDetailViewModel_Factory(Provider<ServerRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<Context> appContextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public ProjectDetailViewModel get() {
    // Argument order must match the ProjectDetailViewModel constructor: repository, saved state
    // handle, then context.
    return newInstance(repositoryProvider.get(), savedStateHandleProvider.get(), appContextProvider.get());
  }

  public static ProjectDetailViewModel_Factory create(Provider<ServerRepository> repositoryProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<Context> appContextProvider) {
    return new ProjectDetailViewModel_Factory(repositoryProvider, savedStateHandleProvider, appContextProvider);
  }

  /**
   * Builds the view model directly when the caller already holds all three dependencies, without
   * going through any provider.
   */
  public static ProjectDetailViewModel newInstance(ServerRepository repository,
      SavedStateHandle savedStateHandle, Context appContext) {
    return new ProjectDetailViewModel(repository, savedStateHandle, appContext);
  }
}
