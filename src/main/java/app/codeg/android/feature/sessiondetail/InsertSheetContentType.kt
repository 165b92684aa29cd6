package app.codeg.android.feature.sessiondetail

/**
 * Content type for the insert-list LazyColumn: each index gets the content type
 * of the item at that index.
 */
internal class InsertSheetContentType(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    /**
     * The index must be within items, or the list lookup throws.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
