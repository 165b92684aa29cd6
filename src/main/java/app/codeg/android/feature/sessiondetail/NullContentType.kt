/*
 * Content-type function that returns null for every item, whatever its input.
 */
package app.codeg.android.feature.sessiondetail

private val NullContentType: (Any?) -> Any? = { null }
