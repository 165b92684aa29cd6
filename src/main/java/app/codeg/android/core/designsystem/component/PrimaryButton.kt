/*
 * Wraps a Material button that always fills the available width, uses the accent colors when
 * enabled and muted colors when disabled. The loading flag disables the button and puts a small
 * spinner in place of any leading icon. Either slot is followed by an 8 dp spacer before the
 * label.
 */
package app.codeg.android.core.designsystem.component

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.codeg.android.core.designsystem.theme.CodegTheme

/** 强调色实心按钮。[loading] 时显示进度圈且不可点。 */
@Composable
fun PrimaryButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    loading: Boolean = false,
    leadingIcon: ImageVector? = null,
) {
    val c = CodegTheme.colors
    // Loading forces the disabled state, so onClick cannot fire while it is true, and the disabled
    // container and content colors apply.
    Button(
        onClick = onClick,
        enabled = enabled && !loading,
        colors = ButtonDefaults.buttonColors(
            containerColor = c.accent,
            contentColor = c.onAccent,
            disabledContainerColor = c.bgMuted,
            disabledContentColor = c.textTertiary,
        ),
        modifier = modifier.fillMaxWidth(),
    ) {
        // The spinner takes precedence: with loading set and an icon given, only the spinner
        // shows.
        if (loading) {
            // It is drawn in textSecondary over the bgMuted disabled container that loading always
            // brings.
            CircularProgressIndicator(Modifier.size(16.dp), color = c.textSecondary, strokeWidth = 2.dp)
            Spacer(Modifier.width(8.dp))
        } else if (leadingIcon != null) {
            Icon(leadingIcon, contentDescription = null, modifier = Modifier.size(18.dp))
            Spacer(Modifier.width(8.dp))
        }
        Text(text)
    }
}
