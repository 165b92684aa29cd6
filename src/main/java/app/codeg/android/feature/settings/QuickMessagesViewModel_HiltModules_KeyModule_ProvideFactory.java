/*
 * Wraps the QuickMessagesViewModel KeyModule marker in a Factory<Boolean>; get() boxes the true
 * value returned through provide().
 */
package app.codeg.android.feature.settings;

import dagger.internal.Factory;

public final class QuickMessagesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static QuickMessagesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return QuickMessagesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder once, on the first create() call, so all callers receive the
   * same stateless factory instance.
   */
  private static final class InstanceHolder {
    private static final QuickMessagesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new QuickMessagesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
