/*
 * Close button for the Weixin QR dialog: tapping calls onDismiss, and the close icon is drawn with
 * the same theme colors.
 */
package app.codeg.android.feature.settings

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

import app.codeg.android.core.designsystem.theme.CodegColors

internal class WeixinQRDialogCloseButton(
    private val onDismiss: () -> Unit,
    private val colors: CodegColors,
) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = onDismiss) { WeixinQRDialogCloseIcon(colors)() }
    }
}
