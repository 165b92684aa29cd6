/*
 * Draws the chat channel editor's close icon button, tinted with the primary text colour and
 * announced to accessibility services with the common cancel string. A tap only forwards to
 * onDismiss, so the caller decides what closing means.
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

class ChatChannelEditorCloseButton(
    private val onDismiss: () -> Unit,
    private val colors: CodegColors,
) {
    @Composable
    fun Content() {
        IconButton(onClick = onDismiss) {
            Icon(
                Icons.Rounded.Close,
                contentDescription = stringResource(R.string.common_cancel),
                tint = colors.textPrimary,
            )
        }
    }
}
