/*
 * Forwards a tapped recent-search term, as it is, to the view model's useRecent.
 */
package app.codeg.android.feature.search

/**
 * `onUse`：以选中的最近搜索词调用 `viewModel.useRecent`。
 */
internal class UseRecentRef(
    private val viewModel: SearchViewModel,
) : (@ParameterName(name = "term") String) -> Unit {
    override fun invoke(
        term: String,
    ) {
        viewModel.useRecent(term)
    }
}
