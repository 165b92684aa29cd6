/*
 * Content-type function that ignores its item and always returns null.
 */
package app.codeg.android.feature.sessiondetail

object NoContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
