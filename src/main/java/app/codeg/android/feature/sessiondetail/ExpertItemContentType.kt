/*
 * Wraps a per-item content-type function so callers can look it up by list index.
 */
package app.codeg.android.feature.sessiondetail

private class ExpertItemContentType<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
