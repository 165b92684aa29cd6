package app.codeg.android.feature.settings

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable

/** List item showing the error of a failed refresh, with retry and dismiss actions. */
internal class SkillsAreaRefreshBanner(
    private val ui: SkillsUiState,
    private val onRetry: () -> Unit,
    private val onDismissError: () -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // The banner reads refreshError on each composition. Retry and dismiss are forwarded as
        // given, so clearing the error is left to those callbacks.
        RefreshErrorBanner(
            error = ui.refreshError,
            onRetry = onRetry,
            onDismiss = onDismissError,
        )
    }
}
