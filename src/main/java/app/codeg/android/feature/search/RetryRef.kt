/*
 * Adapts the view model's retry call to a no-argument callback.
 */
package app.codeg.android.feature.search

/**
 * `onRetry`：重新执行搜索。
 */
internal class RetryRef(
    private val viewModel: SearchViewModel,
) : () -> Unit {
    override fun invoke() {
        viewModel.retry()
    }
}
