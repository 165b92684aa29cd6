/*
 * Shows a centered failure state: a danger-tinted badge icon, the title, the raw message and a
 * retry text button, stacked with 8 dp gaps inside 32 dp of padding. Tapping retry only calls
 * onRetry, so the caller does the reloading.
 */
package app.codeg.android.core.designsystem.component

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegTheme

/** 整页的加载失败：标题、错误原文与「重试」。 */
@Composable
fun InlineError(
    icon: ImageVector,
    title: String,
    message: String,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = CodegTheme.colors
    Column(
        modifier.padding(32.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // The badge takes the palette's danger color, so the icon and its pale square follow the
        // active theme.
        SectionBadgeIcon(icon, c.danger, 48.dp)
        Text(title, style = MaterialTheme.typography.titleMedium, color = c.textPrimary, textAlign = TextAlign.Center)
        Text(message, style = MaterialTheme.typography.bodySmall, color = c.textSecondary, textAlign = TextAlign.Center)
        // The retry label comes from a string resource rather than a parameter, so every screen
        // shows the same word.
        TextButton(onClick = onRetry) { Text(stringResource(R.string.common_retry), color = c.accent) }
    }
}
