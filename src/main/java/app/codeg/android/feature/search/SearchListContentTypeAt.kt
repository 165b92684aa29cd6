/*
 * Maps a list index to the contentType of the result item at that index, for any item type.
 */
package app.codeg.android.feature.search

/**
 * 按索引取搜索结果条目的 contentType（可能为 null）。
 */
internal class SearchListContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (@ParameterName(name = "index") Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
