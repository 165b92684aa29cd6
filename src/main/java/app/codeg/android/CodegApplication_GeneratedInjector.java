/*
 * Declares the injection hook for CodegApplication, which SingletonC implements below.
 */
package app.codeg.android;

public interface CodegApplication_GeneratedInjector {
  void injectCodegApplication(CodegApplication codegApplication);
}
