/*
 * Shows an icon button whose click puts text on the clipboard as an AnnotatedString. The clipboard
 * comes from LocalClipboardManager during composition. The icon's content description is the
 * code_copy string resource, so screen readers can name the button.
 */
package app.codeg.android.core.designsystem.component

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ContentCopy
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegTheme

/** 复制按钮：点一下把 [text] 放进剪贴板。 */
@Composable
fun CopyButton(text: String, modifier: Modifier = Modifier) {
    val clipboard = LocalClipboardManager.current
    IconButton(onClick = { clipboard.setText(AnnotatedString(text)) }, modifier = modifier) {
        Icon(Icons.Rounded.ContentCopy, stringResource(R.string.code_copy), tint = CodegTheme.colors.textTertiary)
    }
}
