package app.codeg.android.feature.settings

// ContentType mapper that yields null for every item.
internal object NullContentType : (Any?) -> Any? {
    /**
     * The argument is never read, so any value, including null, works.
     * Returns null for every item, so all rows share one content type.
     */
    override fun invoke(item: Any?): Any? = null
}
