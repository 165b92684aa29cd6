/*
 * Turns an index into a key by applying key to items[index].
 */
package app.codeg.android.feature.sessiondetail

class ItemKeyAdapter(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
