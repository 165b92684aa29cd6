/*
 * Places ServerEditorViewModel in Hilt's view model maps through two Dagger modules sharing one
 * class key. KeyModule's provide method adds a constant true to the key set tagged
 * HiltViewModelMap.KeySet. BindsModule's abstract binds method maps that key to
 * ServerEditorViewModel, exposed as a plain ViewModel.
 */
package app.codeg.android.feature.server;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ServerEditorViewModel_HiltModules {
  private ServerEditorViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ServerEditorViewModel.class)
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
    @LazyClassKey(ServerEditorViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ServerEditorViewModel vm);
  }
}
