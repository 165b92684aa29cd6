/*
 * Registers McpViewModel with Hilt in two parts. BindsModule adds it to the map of ViewModel
 * bindings under its class key, and KeyModule adds the same key to the key set, with a boolean
 * whose value only marks presence.
 */
package app.codeg.android.feature.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class McpViewModel_HiltModules {
  private McpViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(McpViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(McpViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(McpViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
