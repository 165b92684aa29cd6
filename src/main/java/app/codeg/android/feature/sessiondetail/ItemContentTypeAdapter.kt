/*
 * Returns contentType of items[index]; an out-of-range index throws.
 */
package app.codeg.android.feature.sessiondetail

class ItemContentTypeAdapter(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
