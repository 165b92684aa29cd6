package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

/**
 * Muted "cancel" text for a Row-scoped slot such as a button's content.
 */
class CancelButtonLabel(
    private val colors: CodegColors,
) {
    @Composable
    fun RowScope.Content() {
        Text(stringResource(R.string.common_cancel), color = colors.textSecondary)
    }

    /**
     * The receiver comes in as a plain parameter, so a RowScope content slot, such as
     * TextButton's, calls it as `CancelButtonLabel(colors)(this)`.
     */
    @Composable
    operator fun invoke(scope: RowScope) {
        with(scope) { Content() }
    }
}
