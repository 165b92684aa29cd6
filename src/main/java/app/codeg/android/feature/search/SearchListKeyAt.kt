/*
 * Maps a list index to the key of the result item at that index.
 */
package app.codeg.android.feature.search

/**
 * 按索引取搜索结果条目的 key。
 */
internal class SearchListKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (@ParameterName(name = "index") Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
