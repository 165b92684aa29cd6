package app.codeg.android.feature.projects

/** Default content type for list items: every item has none. */
object NoContentType : (Any?) -> Nothing? {
    /**
     * Being an object, one shared instance serves every list unchanged.
     */
    override fun invoke(item: Any?): Nothing? = null
}
