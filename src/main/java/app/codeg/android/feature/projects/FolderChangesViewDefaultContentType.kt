/*
 * Supplies a content-type function that ignores its argument and always yields null.
 */
package app.codeg.android.feature.projects

internal val DefaultContentType: (Any?) -> Any? = { null }
