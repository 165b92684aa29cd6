/*
 * Maps a list index to the key of the item there.
 */
package app.codeg.android.feature.settings

internal class SkillItemKey(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
