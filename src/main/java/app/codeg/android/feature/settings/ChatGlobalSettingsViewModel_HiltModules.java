/*
 * Registers ChatGlobalSettingsViewModel with Hilt through two Dagger modules keyed by that class.
 * KeyModule contributes a constant true to the map marked HiltViewModelMap.KeySet. BindsModule's
 * abstract binds method maps the same key to the ChatGlobalSettingsViewModel binding, typed as a
 * ViewModel.
 */
package app.codeg.android.feature.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ChatGlobalSettingsViewModel_HiltModules {
  private ChatGlobalSettingsViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ChatGlobalSettingsViewModel.class)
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
    @LazyClassKey(ChatGlobalSettingsViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ChatGlobalSettingsViewModel vm);
  }
}
