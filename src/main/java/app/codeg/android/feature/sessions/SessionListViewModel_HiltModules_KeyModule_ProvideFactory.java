/*
 * Adapts SessionListViewModel_HiltModules.KeyModule.provide into a Dagger Factory<Boolean>; get()
 * returns its true, boxed.
 */
package app.codeg.android.feature.sessions;

import dagger.internal.Factory;

public final class SessionListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SessionListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SessionListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Built once, when create first reads InstanceHolder, and returned by every later call.
     */
    private static final SessionListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SessionListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
