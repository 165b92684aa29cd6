/*
 * Maps a list index to the key function's result for that item.
 */
package app.codeg.android.feature.sessiondetail

private class SectionItemKey<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
