package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

/** Cancel button text (RowScope, lambda-free). */
internal class CancelButtonLabel(
    private val colors: CodegColors,
) : @Composable RowScope.() -> Unit {
    /**
     * The receiver comes in as a plain parameter, so an instance fits any RowScope content slot,
     * such as TextButton's.
     */
    @Composable
    override fun invoke(scope: RowScope) {
        Text(stringResource(R.string.common_cancel), color = colors.textSecondary)
    }
}
