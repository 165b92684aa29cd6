/*
 * Builds a SearchViewModel for Dagger from two providers, a ServerRepository and a
 * RecentSearchesStore. The constructor and create only store the providers; get() reads both and
 * passes them to newInstance, which is the sole caller of the view model constructor.
 */
package app.codeg.android.feature.search;

import app.codeg.android.core.data.ServerRepository;
import app.codeg.android.core.datastore.RecentSearchesStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<ServerRepository> repositoryProvider;

  private final Provider<RecentSearchesStore> recentStoreProvider;

  public SearchViewModel_Factory(Provider<ServerRepository> repositoryProvider,
      Provider<RecentSearchesStore> recentStoreProvider) {
    this.repositoryProvider = repositoryProvider;
    this.recentStoreProvider = recentStoreProvider;
  }

  @Override
  public SearchViewModel get() {
    // Both providers are read at call time, so each get() call builds a new SearchViewModel.
    return newInstance(repositoryProvider.get(), recentStoreProvider.get());
  }

  public static SearchViewModel_Factory create(Provider<ServerRepository> repositoryProvider,
      Provider<RecentSearchesStore> recentStoreProvider) {
    return new SearchViewModel_Factory(repositoryProvider, recentStoreProvider);
  }

  public static SearchViewModel newInstance(ServerRepository repository,
      RecentSearchesStore recentStore) {
    return new SearchViewModel(repository, recentStore);
  }
}
