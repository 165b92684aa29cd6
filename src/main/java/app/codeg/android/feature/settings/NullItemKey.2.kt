package app.codeg.android.feature.settings

/** Default list content type: always null. */
internal object NullItemKey : (Any) -> Any? {
    /**
     * Returns null for every item, so all rows share one content type.
     */
    override fun invoke(p1: Any): Any? = null
}
