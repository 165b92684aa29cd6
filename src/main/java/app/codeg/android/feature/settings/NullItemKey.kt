package app.codeg.android.feature.settings

// Key / contentType mapper that yields null for every item.
internal object NullItemKey : (Any?) -> Any? {
    /**
     * The argument is never read, so any value, including null, works.
     * Returns null for every item, so all rows share one content type.
     */
    override fun invoke(p1: Any?): Any? = null
}
