/*
 * Enters SessionListViewModel into Hilt's view model maps through two Dagger modules that share
 * one class key. KeyModule adds a constant true under that key to the HiltViewModelMap.KeySet map.
 * BindsModule binds the SessionListViewModel instance as a ViewModel in the HiltViewModelMap map.
 */
package app.codeg.android.feature.sessions;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SessionListViewModel_HiltModules {
  private SessionListViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SessionListViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SessionListViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SessionListViewModel vm);
  }
}
