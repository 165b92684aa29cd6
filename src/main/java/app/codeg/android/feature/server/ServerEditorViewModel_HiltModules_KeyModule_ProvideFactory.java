/*
 * Exposes ServerEditorViewModel_HiltModules.KeyModule.provide as a Dagger Factory<Boolean>; get()
 * boxes the true it returns.
 */
package app.codeg.android.feature.server;

import dagger.internal.Factory;

public final class ServerEditorViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ServerEditorViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ServerEditorViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Java initializes this holder when create first reads it, so the one shared factory is built
     * lazily.
     */
    private static final ServerEditorViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ServerEditorViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
