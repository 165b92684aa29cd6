/*
 * Shows an indeterminate progress ring in the accent color above a caption in the tertiary text
 * color, centered horizontally with 12 dp between them.
 */
package app.codeg.android.core.designsystem.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.codeg.android.core.designsystem.theme.CodegTheme

/** 居中的进度圈与说明文字。 */
@Composable
fun LoadingView(text: String, modifier: Modifier = Modifier) {
    val c = CodegTheme.colors
    Column(
        modifier.padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // No progress value is passed, so the ring spins until the view leaves composition.
        CircularProgressIndicator(color = c.accent)
        Text(text, style = MaterialTheme.typography.bodySmall, color = c.textTertiary)
    }
}
