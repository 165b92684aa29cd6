/*
 * Adapts a per-item key function into a key lookup by list index.
 */
package app.codeg.android.feature.sessiondetail

internal class ExpertItemKey<T : Any>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
