/*
 * A function that returns null for any argument, including null.
 */
package app.codeg.android.feature.sessiondetail

private object ExpertNullKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
