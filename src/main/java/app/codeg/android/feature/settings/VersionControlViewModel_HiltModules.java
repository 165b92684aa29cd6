/*
 * Registers VersionControlViewModel with Hilt. The abstract BindsModule adds it to the ViewModel
 * map under its class key, and KeyModule adds that same key to the key set that tells Hilt which
 * view models it provides.
 */
package app.codeg.android.feature.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class VersionControlViewModel_HiltModules {
  private VersionControlViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(VersionControlViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(VersionControlViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(VersionControlViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
