/*
 * Registers ModelProvidersViewModel with Hilt. BindsModule binds the concrete class as a ViewModel
 * entry in the map keyed by its class, and KeyModule puts the same class key into the key set that
 * marks which view models Hilt manages.
 */
package app.codeg.android.feature.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ModelProvidersViewModel_HiltModules {
  private ModelProvidersViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ModelProvidersViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ModelProvidersViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ModelProvidersViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The true value is only a marker; the class key is what counts.
      return true;
    }
  }
}
