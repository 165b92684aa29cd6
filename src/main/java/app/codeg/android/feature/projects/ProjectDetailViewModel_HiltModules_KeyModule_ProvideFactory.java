/*
 * Supplies the key set entry value from ProjectDetailViewModel_HiltModules.KeyModule. A single
 * shared factory is held in InstanceHolder, and get boxes the primitive result of provide into a
 * Boolean.
 */
package app.codeg.android.feature.projects;

import dagger.internal.Factory;

public final class ProjectDetailViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ProjectDetailViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    // The value comes straight from KeyModule.provide, so this factory cannot give a different
    // value from the module.
    return ProjectDetailViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final ProjectDetailViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ProjectDetailViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
