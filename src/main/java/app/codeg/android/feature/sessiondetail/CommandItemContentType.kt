/*
 * Adapts a per-item content-type function into a lookup by list index.
 */
package app.codeg.android.feature.sessiondetail

private class CommandItemContentType<T : Any>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
