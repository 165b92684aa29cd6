/*
 * Draws an agent's icon at a square size. AgentVisuals supplies the drawable and decides how it is
 * rendered: template glyphs go through Icon with a tint, and colored icons go through Image with
 * no tint.
 */
package app.codeg.android.core.designsystem.component

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.Dp

import app.codeg.android.core.model.AgentType

/**
 * Agent 图标。资源由 AgentVisuals 映射。
 * template 型按 tint(未指定时用 agent accent)涂色;彩色型保留原样。
 */
@Composable
fun AgentIcon(
    agent: AgentType,
    size: Dp,
    modifier: Modifier = Modifier,
    tint: Color? = null,
) {
    val painter = painterResource(AgentVisuals.icon(agent))
    // The semantics are cleared and replaced by the agent's display name, so accessibility
    // services announce that name once. For that reason both branches below pass
    // contentDescription = null.
    val base = modifier
        .size(size)
        .clearAndSetSemantics { contentDescription = agent.displayName }
    if (AgentVisuals.iconIsTemplate(agent)) {
        // template 图标:未指定 tint 时用 agent accent 涂色
        Icon(
            painter = painter,
            contentDescription = null,
            modifier = base,
            tint = tint ?: AgentVisuals.accent(agent),
        )
    } else {
        // 彩色图标原样渲染
        Image(
            painter = painter,
            contentDescription = null,
            modifier = base,
        )
    }
}
