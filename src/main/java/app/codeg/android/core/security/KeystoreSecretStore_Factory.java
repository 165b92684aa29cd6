/*
 * Builds KeystoreSecretStore instances from an Android Context that comes from a provider. Each
 * get call fetches the context and builds a new secret store. Which context is passed depends on
 * how the binding for that provider is set up.
 */
package app.codeg.android.core.security;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class KeystoreSecretStore_Factory implements Factory<KeystoreSecretStore> {
  private final Provider<Context> contextProvider;

  public KeystoreSecretStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public KeystoreSecretStore get() {
    return newInstance(contextProvider.get());
  }

  public static KeystoreSecretStore_Factory create(Provider<Context> contextProvider) {
    return new KeystoreSecretStore_Factory(contextProvider);
  }

  public static KeystoreSecretStore newInstance(Context context) {
    // Builds the store directly when the caller already holds a Context, without going through a
    // provider.
    return new KeystoreSecretStore(context);
  }
}
