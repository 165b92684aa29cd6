/*
 * Shows the refresh-error banner in the channel list. Retry calls load on the view model, and
 * dismiss calls dismissRefreshError.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

internal class ChatChannelsRefreshItem(
    private val viewModel: ChatChannelsViewModel,
    private val ui: State<ChatChannelsUiState>,
) {
    @Composable
    fun LazyItemScope.Content() {
        // The !! means this item may only be composed while refreshError is non-null; otherwise it
        // throws.
        val refreshError = ui.value.refreshError!!
        val onRefresh = remember(viewModel) { { viewModel.load() } }
        val onDismissError = remember(viewModel) { { viewModel.dismissRefreshError() } }
        RefreshErrorBanner(
            error = refreshError,
            onRetry = onRefresh,
            onDismiss = onDismissError,
        )
    }
}
