/*
 * Builds CodegClientFactory instances that receive the HTTP client lazily instead of eagerly. Each
 * get call wraps the client provider in a new lazy handle, so the HttpClient is only fetched when
 * the client factory first asks for it.
 */
package app.codeg.android.core.network;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import io.ktor.client.HttpClient;

import javax.inject.Provider;

public final class CodegClientFactory_Factory implements Factory<CodegClientFactory> {
  private final Provider<HttpClient> httpProvider;

  public CodegClientFactory_Factory(Provider<HttpClient> httpProvider) {
    this.httpProvider = httpProvider;
  }

  @Override
  public CodegClientFactory get() {
    // DoubleCheck.lazy calls the provider on the first Lazy.get and keeps that result for later
    // calls on the same handle.
    return newInstance(DoubleCheck.lazy(httpProvider));
  }

  public static CodegClientFactory_Factory create(Provider<HttpClient> httpProvider) {
    return new CodegClientFactory_Factory(httpProvider);
  }

  public static CodegClientFactory newInstance(Lazy<HttpClient> http) {
    return new CodegClientFactory(http);
  }
}
