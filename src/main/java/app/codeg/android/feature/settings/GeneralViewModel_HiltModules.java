/*
 * Registers GeneralViewModel with Hilt through two Dagger modules that share its class as key.
 * KeyModule puts a constant true into the map tagged HiltViewModelMap.KeySet. BindsModule maps
 * that key to the GeneralViewModel binding, exposed as a ViewModel.
 */
package app.codeg.android.feature.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GeneralViewModel_HiltModules {
  private GeneralViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GeneralViewModel.class)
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
    @LazyClassKey(GeneralViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(GeneralViewModel vm);
  }
}
