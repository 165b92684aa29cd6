/*
 * Registers ActivityViewModel with Hilt's view model lookup through two modules that use the same
 * class key. BindsModule maps the key to the view model instance as a ViewModel, and KeyModule
 * enters the key into the key set.
 */
package app.codeg.android.feature.activity;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ActivityViewModel_HiltModules {
  private ActivityViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ActivityViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ActivityViewModel viewModel);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ActivityViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The constant true is only the map value; the entry exists to record the ActivityViewModel
      // key.
      return true;
    }
  }
}
