/*
 * Supplies the VersionControlViewModel KeyModule marker as a Factory<Boolean>; get() boxes the
 * value that provide() forwards from KeyModule.provide(), which is always true.
 */
package app.codeg.android.feature.settings;

import dagger.internal.Factory;

public final class VersionControlViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static VersionControlViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return VersionControlViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM creates INSTANCE once, on the first create() call, and every later call returns it.
   */
  private static final class InstanceHolder {
    private static final VersionControlViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new VersionControlViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
