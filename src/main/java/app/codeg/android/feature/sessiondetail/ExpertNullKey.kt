package app.codeg.android.feature.sessiondetail

/**
 * Returns null for every argument, whatever its type or value.
 */
private object ExpertNullKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? = null
}
