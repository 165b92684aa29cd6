package app.codeg.android.feature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State

/** List item showing the refresh error; only used while an error is present. */
@Composable
internal fun LazyItemScope.ExpertsRefreshBannerItem(
    viewModel: ExpertsViewModel,
    uiState: State<ExpertsUiState>,
) {
    // The !! throws when refreshError is null, so this item must be added only while an error is
    // set.
    RefreshErrorBanner(
        error = uiState.value.refreshError!!,
        onRetry = { viewModel.load() },
        onDismiss = { viewModel.dismissRefreshError() },
    )
}
