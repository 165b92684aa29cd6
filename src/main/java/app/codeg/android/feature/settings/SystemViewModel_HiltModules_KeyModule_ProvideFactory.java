/*
 * Wraps the SystemViewModel KeyModule marker in a Factory<Boolean>, forwarding get() and provide()
 * to KeyModule.provide().
 */
package app.codeg.android.feature.settings;

import dagger.internal.Factory;

public final class SystemViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SystemViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SystemViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The single stateless instance is created when create() first touches this holder class.
   */
  private static final class InstanceHolder {
    private static final SystemViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SystemViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
