/*
 * Shows a close icon button that calls onDismiss when tapped.
 */
package app.codeg.android.feature.settings

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegColors

internal class McpEditorCloseButton(
    private val onDismiss: () -> Unit,
    private val colors: CodegColors,
) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = onDismiss) {
            // The content description comes from a string resource so screen readers can announce
            // the button, and the icon is tinted with the theme's textPrimary color.
            Icon(
                Icons.Rounded.Close,
                contentDescription = stringResource(R.string.mcp_close_cd),
                tint = colors.textPrimary,
            )
        }
    }
}
