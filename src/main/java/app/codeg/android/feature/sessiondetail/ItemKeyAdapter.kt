package app.codeg.android.feature.sessiondetail

/**
 * Maps a list index to that item's key. An out-of-range index throws.
 */
class ItemKeyAdapter(
    private val key: Function1<Any?, Any?>,
    private val items: List<Any?>,
) : Function1<Int, Any?> {
    override fun invoke(p1: Int): Any? {
        return key(items[p1])
    }
}
