/*
 * Exposes the ModelProvidersViewModel KeyModule marker as a Factory whose get() and static
 * provide() both end at KeyModule.provide(), which always returns true.
 */
package app.codeg.android.feature.settings;

import dagger.internal.Factory;

public final class ModelProvidersViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ModelProvidersViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ModelProvidersViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * This holder class delays creating the shared factory until create() is first called; the
   * factory holds no state, so one instance serves all callers.
   */
  private static final class InstanceHolder {
    private static final ModelProvidersViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ModelProvidersViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
