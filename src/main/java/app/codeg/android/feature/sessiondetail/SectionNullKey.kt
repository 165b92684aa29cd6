/*
 * A function object that discards its input and always returns null.
 */
package app.codeg.android.feature.sessiondetail

private object SectionNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
