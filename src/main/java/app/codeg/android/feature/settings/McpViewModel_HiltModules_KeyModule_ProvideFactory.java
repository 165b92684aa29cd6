/*
 * Supplies the McpViewModel KeyModule marker as a Factory, delegating to KeyModule.provide() and
 * boxing the result in get().
 */
package app.codeg.android.feature.settings;

import dagger.internal.Factory;

public final class McpViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static McpViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return McpViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM creates INSTANCE once, on the first call to create(), so every caller shares one
   * stateless factory.
   */
  private static final class InstanceHolder {
    private static final McpViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new McpViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
