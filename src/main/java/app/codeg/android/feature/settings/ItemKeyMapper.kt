package app.codeg.android.feature.settings

// Maps a lazy-list index to the key of the item at that index.
internal class ItemKeyMapper(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    /**
     * Index must be a Number inside items' bounds, otherwise cast or lookup throws.
     */
    override fun invoke(index: Any?): Any? = key(items[(index as Number).toInt()])
}
