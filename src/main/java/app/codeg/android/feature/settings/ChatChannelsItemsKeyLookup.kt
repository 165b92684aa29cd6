/*
 * Turns a list index into the key function's result for that item.
 */
package app.codeg.android.feature.settings

internal class ChatChannelsItemsKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
