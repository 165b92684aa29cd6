/*
 * Maps a list index to the key of the recent-search term at that index.
 */
package app.codeg.android.feature.search

/**
 * 按索引取最近搜索条目的 key。
 */
internal class RecentListKeyAt(
    private val key: (String) -> Any,
    private val items: List<String>,
) : (@ParameterName(name = "index") Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
