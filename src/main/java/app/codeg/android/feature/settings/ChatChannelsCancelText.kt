/*
 * Shows the shared cancel string resource in the theme's secondary text color, for use as a
 * button's row content.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

/** "Cancel" label of a text button. */
internal class ChatChannelsCancelText(private val colors: CodegColors) {
    @Composable
    operator fun invoke(scope: RowScope) {
        Text(
            stringResource(R.string.common_cancel),
            color = colors.textSecondary,
        )
    }
}
