/*
 * Maps an index, cast from Number to Int, to the content type of the item at that position.
 */
package app.codeg.android.feature.settings

internal class ItemContentTypeMapper(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Any?) -> Any? {
    /**
     * A non-Number index throws ClassCastException, and an out-of-range one throws
     * IndexOutOfBoundsException.
     */
    override fun invoke(index: Any?): Any? = contentType(items[(index as Number).toInt()])
}
