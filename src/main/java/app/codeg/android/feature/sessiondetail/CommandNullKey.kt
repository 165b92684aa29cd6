/*
 * A function that ignores its argument and always returns null.
 */
package app.codeg.android.feature.sessiondetail

private object CommandNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
