package app.codeg.android.feature.projects

/** Maps a list index to the key of the item at that index. */
class ItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    /**
     * An index outside items throws IndexOutOfBoundsException. The list is read when called.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
