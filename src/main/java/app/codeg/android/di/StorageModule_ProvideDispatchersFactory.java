/*
 * Supplies the DispatcherProvider that StorageModule creates. The factory itself is a single
 * shared instance held in InstanceHolder, and every get call delegates to provideDispatchers,
 * which asks the module object again each time.
 */
package app.codeg.android.di;

import app.codeg.android.core.common.DispatcherProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageModule_ProvideDispatchersFactory implements Factory<DispatcherProvider> {
  @Override
  public DispatcherProvider get() {
    return provideDispatchers();
  }

  public static StorageModule_ProvideDispatchersFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DispatcherProvider provideDispatchers() {
    // checkNotNullFromProvides throws if the module returns null, so a null dispatcher provider
    // never reaches its consumers.
    return Preconditions.checkNotNullFromProvides(StorageModule.INSTANCE.provideDispatchers());
  }

  /**
   * The holder class is only initialized on the first create call, which creates the shared
   * factory instance lazily under the JVM's class initialization locking.
   */
  private static final class InstanceHolder {
    private static final StorageModule_ProvideDispatchersFactory INSTANCE = new StorageModule_ProvideDispatchersFactory();
  }
}
