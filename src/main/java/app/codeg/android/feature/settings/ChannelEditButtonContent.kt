/*
 * Holds an edit callback and a color set, then draws a text button that calls the callback
 * directly when tapped; the label uses the accent color at semibold weight.
 */
package app.codeg.android.feature.settings

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight

import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

/** 编辑按钮 */
internal class ChannelEditButtonContent(
    private val onEdit: () -> Unit,
    private val colors: CodegColors,
) {
    @Composable
    fun Content() {
        // No state is kept here, so every tap calls onEdit again.
        TextButton(onClick = onEdit) {
            Text(
                stringResource(R.string.common_edit),
                color = colors.accent,
                fontWeight = FontWeight.SemiBold,
            )
        }
    }
}
