/*
 * Draws a stateless close icon button whose tap only invokes the caller's onDismiss, so what
 * dismissing does is decided entirely by the caller.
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

/** 关闭按钮，点击时调用 onDismiss。 */
@Composable
internal fun ChatGlobalCloseButton(onDismiss: () -> Unit, colors: CodegColors) {
    IconButton(onClick = onDismiss) {
        // The localized content description gives screen readers a label, since the icon shows no
        // visible text.
        Icon(
            Icons.Rounded.Close,
            contentDescription = stringResource(R.string.chatglobal_close_cd),
            tint = colors.textPrimary,
        )
    }
}
