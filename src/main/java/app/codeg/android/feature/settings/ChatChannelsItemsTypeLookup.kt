/*
 * Turns a list index into the content-type function's result for that item.
 */
package app.codeg.android.feature.settings

internal class ChatChannelsItemsTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
