package app.codeg.android.feature.search

/**
 * `items` 默认的 contentType：对任何条目都返回 null。
 */
internal object RecentListNullContentType : (Any?) -> Any? {
    /**
     * Returns null for every item, so no row gets its own content type.
     */
    override fun invoke(item: Any?): Any? = null
}
