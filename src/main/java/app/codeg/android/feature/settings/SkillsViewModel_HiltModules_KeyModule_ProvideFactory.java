/*
 * Supplies the SkillsViewModel KeyModule marker as a Factory; get() and provide() both return
 * KeyModule.provide(), which is always true.
 */
package app.codeg.android.feature.settings;

import dagger.internal.Factory;

public final class SkillsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SkillsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SkillsViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM creates this instance once, on the first create() call, and shares it after that.
   */
  private static final class InstanceHolder {
    private static final SkillsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SkillsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
