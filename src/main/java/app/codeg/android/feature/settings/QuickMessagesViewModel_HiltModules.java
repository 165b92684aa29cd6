/*
 * Hooks QuickMessagesViewModel into Hilt's view model lookup. The abstract BindsModule maps its
 * class key to the concrete instance as a ViewModel, and KeyModule registers the same class key in
 * the key set.
 */
package app.codeg.android.feature.settings;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Private constructors here and in each module keep these holders from being instantiated; Dagger
 * reads them only for their annotated methods.
 */
public final class QuickMessagesViewModel_HiltModules {
  private QuickMessagesViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(QuickMessagesViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(QuickMessagesViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(QuickMessagesViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }
}
