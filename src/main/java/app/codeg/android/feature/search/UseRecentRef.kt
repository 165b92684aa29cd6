package app.codeg.android.feature.search

/**
 * `onUse`：以选中的最近搜索词调用 `viewModel.useRecent`。
 */
private class UseRecentRef(
    private val viewModel: SearchViewModel,
) : (@ParameterName(name = "term") String) -> Unit {
    override fun invoke(
        @ParameterName(name = "term") p1: String,
    ) {
        // The term is passed exactly as it is shown in the recent list.
        viewModel.useRecent(p1)
    }
}
