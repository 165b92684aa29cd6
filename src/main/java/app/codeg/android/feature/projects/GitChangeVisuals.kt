/*
 * Defines a status colour for each git change kind listed in the map and draws a small badge for
 * one change. The badge looks up its kind's colour in that map, then uses it for both a faint
 * background fill and the badge text.
 */
package app.codeg.android.feature.projects

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.GitChange

/**
 * Presentation for git change kinds (badge letter + status colour).
 */
val GitChangeColors: Map<GitChange, Color> = mapOf(
    GitChange.UNTRACKED to Color(0xFF85D18F),
    GitChange.ADDED to Color(0xFF85D18F),
    GitChange.MODIFIED to Color(0xFFF5BD5C),
    GitChange.TYPE_CHANGED to Color(0xFFF5BD5C),
    GitChange.DELETED to Color(0xFFF57575),
    GitChange.RENAMED to Color(0xFFC28CFF),
    GitChange.COPIED to Color(0xFFC28CFF),
    GitChange.CONFLICTED to Color(0xFFFF9E4D),
)

@Composable
fun GitChangeBadge(change: GitChange, modifier: Modifier = Modifier) {
    // Kinds not in the map fall back to the theme's tertiary text colour, so the badge still draws
    // in a neutral tone.
    val color = GitChangeColors[change] ?: CodegTheme.colors.textTertiary
    // The fill reuses the status colour at 16% alpha, so the full-strength text stays readable
    // against it.
    Box(
        modifier = modifier
            .size(20.dp)
            .clip(RoundedCornerShape(5.dp))
            .background(color.copy(alpha = 0.16f)),
        contentAlignment = Alignment.Center,
    ) {
        // Bold 10sp text is sized to fit inside the 20dp square.
        Text(
            text = change.badge,
            color = color,
            fontSize = 10.sp,
            fontWeight = FontWeight.Bold,
        )
    }
}
