/*
 * Holds the application-wide component and injects the application exactly once. The component
 * manager wraps a supplier that builds the singleton component with this application as its
 * context, and generatedComponent reads the component through that manager. onCreate injects
 * before calling super, so injected fields are set before Application's own startup runs.
 */
package app.codeg.android;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.managers.ComponentSupplier;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of CodegApplication. It owns the singleton component, built on first use from
 * DaggerCodegApplication_HiltComponents_SingletonC, and injects the application in onCreate().
 */
public abstract class Hilt_CodegApplication extends Application implements GeneratedComponentManagerHolder {
  private boolean injected = false;

  /**
   * Hilt_CodegApplication.this is needed inside the anonymous supplier so that the context module
   * receives the application and not the supplier itself.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(new ComponentSupplier() {
    @Override
    public Object get() {
      return DaggerCodegApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_CodegApplication.this))
          .build();
    }
  });

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      // The flag is set before injecting, so any repeat or re-entrant call does nothing.
      injected = true;
      // This is a known unsafe cast, but is safe in the only correct use case:
      // CodegApplication extends Hilt_CodegApplication.
      ((CodegApplication_GeneratedInjector) generatedComponent()).injectCodegApplication(UnsafeCasts.<CodegApplication>unsafeCast(this));
    }
  }
}
