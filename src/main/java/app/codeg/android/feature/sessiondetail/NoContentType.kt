package app.codeg.android.feature.sessiondetail

/**
 * Returns null for every item, so no item gets its own content type.
 */
object NoContentType : Function1<Any?, Nothing?> {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
