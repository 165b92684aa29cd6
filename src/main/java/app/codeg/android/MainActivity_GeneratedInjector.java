/*
 * Declares the injection method that ActivityC implements for MainActivity.
 */
package app.codeg.android;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
