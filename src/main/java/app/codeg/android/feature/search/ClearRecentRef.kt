/*
 * Adapts the view model's clearRecent call to a no-argument callback.
 */
package app.codeg.android.feature.search

/**
 * `onClear`：清空最近搜索。
 */
internal class ClearRecentRef(
    private val viewModel: SearchViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.clearRecent()
    }
}
