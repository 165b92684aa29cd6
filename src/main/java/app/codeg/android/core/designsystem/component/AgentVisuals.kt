/*
 * Maps each AgentType to a drawable resource, a template flag and an accent color, and AgentIcon
 * reads all three. Each when has no else branch, so it must list every AgentType or it stops
 * compiling. The composable accent overload reads dark mode from CodegTheme and delegates to the
 * plain overload, which non-composable code can call with its own flag.
 */
package app.codeg.android.core.designsystem.component

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.AgentType

/**
 * AgentType → (icon 资源, accent 色)。部分 accent 按深浅主题取不同值,
 * 运行期按当前 CodegTheme 取值。
 */
object AgentVisuals {

    /**
     * The grouping comments here mirror iconIsTemplate, since AgentIcon tints only the agents that
     * iconIsTemplate reports as true.
     */
    fun icon(agent: AgentType): Int = when (agent) {
        // template 图标,按 accent 涂色
        AgentType.OPEN_CODE -> R.drawable.ic_agent_open_code
        AgentType.CLINE -> R.drawable.ic_agent_cline
        AgentType.HERMES -> R.drawable.ic_agent_hermes
        AgentType.CODE_BUDDY -> R.drawable.ic_agent_code_buddy
        AgentType.GROK -> R.drawable.ic_agent_grok
        AgentType.CURSOR -> R.drawable.ic_agent_cursor
        // 彩色图标:原样渲染,不涂 accent
        AgentType.CLAUDE_CODE -> R.drawable.ic_agent_claude_code
        AgentType.CODEX -> R.drawable.ic_agent_codex
        AgentType.GEMINI -> R.drawable.ic_agent_gemini
        AgentType.OPEN_CLAW -> R.drawable.ic_agent_open_claw
        AgentType.KIMI_CODE -> R.drawable.ic_agent_kimi_code
        AgentType.PI -> R.drawable.ic_agent_pi
    }

    /**
     * 图标是否 template(单色 glyph,允许按 accent 涂色)。false = 彩色图标,原样渲染。
     */
    fun iconIsTemplate(agent: AgentType): Boolean = when (agent) {
        AgentType.CLAUDE_CODE, AgentType.CODEX, AgentType.GEMINI,
        AgentType.OPEN_CLAW, AgentType.KIMI_CODE, AgentType.PI -> false
        // This true set must stay in step with the template group in icon, or a colored drawable
        // would be tinted flat.
        AgentType.OPEN_CODE, AgentType.CLINE, AgentType.HERMES,
        AgentType.CODE_BUDDY, AgentType.GROK, AgentType.CURSOR -> true
    }

    /** 按 isDark 取值。非 composable:由 Composable 重载按主题取值 */
    fun accent(agent: AgentType, isDark: Boolean): Color = when (agent) {
        AgentType.CLAUDE_CODE -> Color(0xFFD98557)
        AgentType.CODEX -> Color(0xFF73C7A8)
        AgentType.OPEN_CODE -> Color(0xFF8C9EF2)
        AgentType.GEMINI -> Color(0xFF80B3FA)
        AgentType.OPEN_CLAW -> Color(0xFFEB9E6B)
        AgentType.CLINE -> Color(0xFF9EC780)
        AgentType.HERMES -> Color(0xFF9980D9)
        AgentType.CODE_BUDDY -> Color(0xFF3378F5)
        AgentType.KIMI_CODE -> Color(0xFF1782FF)
        AgentType.PI -> Color(0xFF383842)
        // Only GROK and CURSOR read isDark. Every other agent returns the same color in both
        // themes.
        AgentType.GROK, AgentType.CURSOR -> if (isDark) Color(0xFFEBEBEB) else Color(0xFF1F1F1F)
    }

    /** Composable 取值重载(按当前主题) */
    @Composable
    fun accent(agent: AgentType): Color = accent(agent, CodegTheme.colors.isDark())
}
