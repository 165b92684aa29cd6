/*
 * Wraps AgentsViewModel_HiltModules.KeyModule.provide as a Dagger Factory<Boolean>, returning its
 * true boxed.
 */
package app.codeg.android.feature.settings;

import dagger.internal.Factory;

public final class AgentsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AgentsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AgentsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Created on first access to the holder and shared by every create call.
     */
    private static final AgentsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AgentsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
