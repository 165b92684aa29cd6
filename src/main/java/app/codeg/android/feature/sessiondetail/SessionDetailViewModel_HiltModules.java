/*
 * Registers SessionDetailViewModel with Hilt through two Dagger modules keyed by its class.
 * KeyModule contributes a constant true to the map marked HiltViewModelMap.KeySet. BindsModule,
 * whose only member is abstract, maps the same key to the SessionDetailViewModel binding seen as a
 * ViewModel.
 */
package app.codeg.android.feature.sessiondetail;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SessionDetailViewModel_HiltModules {
  private SessionDetailViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SessionDetailViewModel.class)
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
    @LazyClassKey(SessionDetailViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(SessionDetailViewModel vm);
  }
}
