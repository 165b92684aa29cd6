/*
 * Empty final class with no fields, methods or constructors declared.
 */
package app.codeg.android;

public final class CodegApplication_ComponentTreeDeps {
}
