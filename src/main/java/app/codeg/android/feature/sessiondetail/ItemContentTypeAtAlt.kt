package app.codeg.android.feature.sessiondetail

/**
 * Turns a per-item content-type selector into a per-index one; index must be within items.
 */
private class ItemContentTypeAtAlt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
