package app.codeg.android.feature.sessiondetail

/**
 * Turns a per-item key selector into a per-index one; index must be within items.
 */
private class ItemKeyAtAlt(private val key: (Any?) -> Any?, private val items: List<Any?>) :
    (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
