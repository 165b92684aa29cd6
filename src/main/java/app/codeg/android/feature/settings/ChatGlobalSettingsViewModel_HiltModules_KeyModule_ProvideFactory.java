/*
 * Adapts ChatGlobalSettingsViewModel_HiltModules.KeyModule.provide into a Dagger Factory<Boolean>;
 * get() returns the boxed true.
 */
package app.codeg.android.feature.settings;

import dagger.internal.Factory;

public final class ChatGlobalSettingsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ChatGlobalSettingsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ChatGlobalSettingsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * Java initializes InstanceHolder on its first use in create, so one shared factory is made
     * lazily.
     */
    private static final ChatGlobalSettingsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChatGlobalSettingsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
