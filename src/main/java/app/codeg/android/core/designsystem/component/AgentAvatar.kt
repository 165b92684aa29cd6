/*
 * Draws AgentIcon centred in a circle of the given size, filled with the theme's muted background.
 * The icon is 70% of the circle, so a 40.dp avatar holds a 28.dp icon with a margin all round.
 */
package app.codeg.android.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.AgentType

/** 圆形底上的 agent 图标。 */
@Composable
fun AgentAvatar(agent: AgentType, size: Dp, modifier: Modifier = Modifier) {
    Box(
        modifier.size(size).clip(CircleShape).background(CodegTheme.colors.bgMuted),
        contentAlignment = Alignment.Center,
    ) {
        AgentIcon(agent, size * 0.7f)
    }
}
