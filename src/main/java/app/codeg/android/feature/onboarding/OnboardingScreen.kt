/*
 * Draws the first-run welcome as one vertically centred column: a headline, a tagline, three
 * icon-and-text feature rows, the add-server button and a footnote, each coloured from the theme's
 * text roles. The screen keeps no state of its own. Its only output is onAction, which goes
 * straight to the button, so whatever follows a tap is decided by the caller.
 */
package app.codeg.android.feature.onboarding

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Bolt
import androidx.compose.material.icons.rounded.PlayArrow
import androidx.compose.material.icons.rounded.Visibility
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.codeg.android.R
import app.codeg.android.core.designsystem.component.PrimaryButton
import app.codeg.android.core.designsystem.theme.CodegTheme

/** 首次启动的欢迎页：标题、三条功能介绍与「添加服务器」按钮（[onAction]）。 */
@Composable
fun OnboardingScreen(onAction: () -> Unit) {
    val c = CodegTheme.colors
    // systemBarsPadding is applied before the 24 dp padding, so the inner margin is measured from
    // the edges of the status and navigation bars rather than from the screen edge.
    Column(
        modifier = Modifier.fillMaxSize().systemBarsPadding().padding(24.dp),
        verticalArrangement = Arrangement.Center,
    ) {
        Text(stringResource(R.string.onboarding_title), style = MaterialTheme.typography.headlineLarge, color = c.textPrimary)
        Spacer(Modifier.height(8.dp))
        Text(stringResource(R.string.onboarding_tagline), style = MaterialTheme.typography.bodyLarge, color = c.textSecondary)
        // The 32 dp gaps set the feature rows apart from the heading above and the button below.
        // The 8 dp gap only separates lines within the heading group.
        Spacer(Modifier.height(32.dp))
        Feature(Icons.Rounded.PlayArrow, stringResource(R.string.onboarding_feature_start))
        Feature(Icons.Rounded.Visibility, stringResource(R.string.onboarding_feature_watch))
        Feature(Icons.Rounded.Bolt, stringResource(R.string.onboarding_feature_steer))
        Spacer(Modifier.height(32.dp))
        PrimaryButton(text = stringResource(R.string.onboarding_add_server), onClick = onAction)
        Spacer(Modifier.height(12.dp))
        Text(stringResource(R.string.onboarding_footnote), style = MaterialTheme.typography.bodySmall, color = c.textTertiary)
    }
}

/**
 * Each feature row's icon has a null contentDescription, so accessibility services read only the
 * text. The 8 dp vertical padding on every row spaces the three rows evenly without separate
 * spacers.
 */
@Composable
private fun Feature(icon: ImageVector, text: String) {
    Row(Modifier.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, contentDescription = null, tint = CodegTheme.colors.accent, modifier = Modifier.size(20.dp))
        Spacer(Modifier.size(12.dp))
        Text(text, style = MaterialTheme.typography.bodyMedium, color = CodegTheme.colors.textPrimary)
    }
}
