/*
 * Holds a dismiss callback and a color set, then draws a close icon button that calls the callback
 * on each tap; nothing else is stored or changed.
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

/** 关闭按钮 */
internal class ChannelCloseButtonContent(
    private val onDismiss: () -> Unit,
    private val colors: CodegColors,
) {
    @Composable
    fun Content() {
        // The callback is passed through unchanged, so the caller decides what closing means.
        IconButton(onClick = onDismiss) {
            // The description comes from a string resource so screen readers can announce the
            // button.
            Icon(
                Icons.Rounded.Close,
                contentDescription = stringResource(R.string.cc_close),
                tint = colors.textPrimary,
            )
        }
    }
}
