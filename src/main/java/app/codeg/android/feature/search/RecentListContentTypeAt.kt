/*
 * Maps a list index to the contentType of the recent-search term at that index.
 */
package app.codeg.android.feature.search

/**
 * 按索引取最近搜索条目的 contentType（可能为 null）。
 */
internal class RecentListContentTypeAt(
    private val contentType: (String) -> Any?,
    private val items: List<String>,
) : (@ParameterName(name = "index") Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
