package app.codeg.android.feature.sessiondetail

/**
 * Maps a list index to that item's content type. An out-of-range index throws.
 */
class ItemContentTypeAdapter(
    private val contentType: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        return contentType(items[p1])
    }
}
