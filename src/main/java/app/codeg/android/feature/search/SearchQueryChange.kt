/*
 * Forwards each change in the search field text, as it is, to the view model's onQueryChange as
 * the new query.
 */
package app.codeg.android.feature.search

/**
 * 搜索框输入变化时转交给 `viewModel.onQueryChange`。
 */
internal class SearchQueryChange(
    private val viewModel: SearchViewModel,
) : (@ParameterName(name = "query") String) -> Unit {
    override fun invoke(
        query: String,
    ) {
        viewModel.onQueryChange(query)
    }
}
