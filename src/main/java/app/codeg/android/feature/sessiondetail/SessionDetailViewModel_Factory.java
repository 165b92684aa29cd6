/*
 * Builds SessionDetailViewModel instances for Dagger from four providers: the server repository,
 * the selector preferences store, a saved-state handle and a Context. The constructor and create
 * only store the providers. Each get() call reads all four in that order and passes them to
 * newInstance, which invokes the view model constructor.
 */
package app.codeg.android.feature.sessiondetail;

import android.content.Context;

import androidx.lifecycle.SavedStateHandle;

import app.codeg.android.core.data.ServerRepository;
import app.codeg.android.core.datastore.SelectorPrefsStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionDetailViewModel_Factory implements Factory<SessionDetailViewModel> {
  private final Provider<ServerRepository> repositoryProvider;

  private final Provider<SelectorPrefsStore> selectorPrefsProvider;

  private final Provider<SavedStateHandle> savedStateHandleProvider;

  /**
   * Supplies the Context that newInstance passes as the view model's appContext argument.
   */
  private final Provider<Context> appContextProvider;

  public SessionDetailViewModel_Factory(Provider<ServerRepository> repositoryProvider,
      Provider<SelectorPrefsStore> selectorPrefsProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<Context> appContextProvider) {
    this.repositoryProvider = repositoryProvider;
    this.selectorPrefsProvider = selectorPrefsProvider;
    this.savedStateHandleProvider = savedStateHandleProvider;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public SessionDetailViewModel get() {
    // All four provider reads finish before the constructor runs, so an exception from any
    // provider stops creation before a view model exists.
    return newInstance(repositoryProvider.get(), selectorPrefsProvider.get(), savedStateHandleProvider.get(), appContextProvider.get());
  }

  public static SessionDetailViewModel_Factory create(
      Provider<ServerRepository> repositoryProvider,
      Provider<SelectorPrefsStore> selectorPrefsProvider,
      Provider<SavedStateHandle> savedStateHandleProvider,
      Provider<Context> appContextProvider) {
    return new SessionDetailViewModel_Factory(repositoryProvider, selectorPrefsProvider, savedStateHandleProvider, appContextProvider);
  }

  public static SessionDetailViewModel newInstance(ServerRepository repository,
      SelectorPrefsStore selectorPrefs, SavedStateHandle savedStateHandle, Context appContext) {
    // The argument order must match the order in which get() reads the providers; two of the four
    // types are framework types that cannot be swapped.
    return new SessionDetailViewModel(repository, selectorPrefs, savedStateHandle, appContext);
  }
}
