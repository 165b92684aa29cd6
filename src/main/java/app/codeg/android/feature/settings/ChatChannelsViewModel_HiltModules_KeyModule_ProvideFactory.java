/*
 * Exposes ChatChannelsViewModel_HiltModules.KeyModule.provide as a Dagger Factory<Boolean>; get()
 * boxes the true.
 */
package app.codeg.android.feature.settings;

import dagger.internal.Factory;

public final class ChatChannelsViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ChatChannelsViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ChatChannelsViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    /**
     * The holder class is initialized on the first create call, so this single instance is built
     * lazily.
     */
    private static final ChatChannelsViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ChatChannelsViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
