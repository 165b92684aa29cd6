/*
 * Builds the app's semantic palette from a theme mode and an accent id, then publishes it in two
 * ways. CodegColors goes through a static composition local read by CodegTheme.colors. The same
 * palette overwrites the slots of a Material color scheme so Material components match it. Code
 * outside CodegTheme sees the fallback dark palette with the orange accent. colorFromHex turns hex
 * strings into colors.
 */
package app.codeg.android.core.designsystem.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import app.codeg.android.core.datastore.ThemeMode

/** 全应用的语义色板。深浅两套，强调色可换。 */
@Immutable
data class CodegColors(
    val bg: Color,
    val bgElevated: Color,
    val bgCard: Color,
    val bgMuted: Color,
    val codeSurface: Color,
    val surfaceStroke: Color,
    val hairline: Color,
    val rail: Color,
    val textPrimary: Color,
    val textSecondary: Color,
    val textTertiary: Color,
    val accent: Color,
    val onAccent: Color,
    val danger: Color,
) {
    /**
     * Darkness is read from the background's luminance, so it works for any palette, not only the
     * two built here.
     */
    fun isDark(): Boolean = bg.luminance() < 0.5f
}

/** 可选强调色；[id] 存进设置。第一项为默认。 */
enum class CodegAccent(val id: String, val color: Color) {
    ORANGE("orange", Color(0xFFE8875B)),
    BLUE("blue", Color(0xFF5B9BF0)),
    GREEN("green", Color(0xFF4FB387)),
    PURPLE("purple", Color(0xFF9B7BE8)),
    PINK("pink", Color(0xFFE36C9C)),
}

/** 背景右下角的冷色柔光。 */
val codegGlowCool = Color(0xFF4C7DFF)

private fun darkColors(accent: Color) = CodegColors(
    bg = Color(0xFF0E1116),
    bgElevated = Color(0xFF171B22),
    bgCard = Color(0xFF1B2029),
    bgMuted = Color(0xFF232934),
    codeSurface = Color(0xFF12161C),
    surfaceStroke = Color(0x33FFFFFF),
    hairline = Color(0x1FFFFFFF),
    rail = Color(0xFF2C3340),
    textPrimary = Color(0xFFECEFF4),
    textSecondary = Color(0xFFB4BCC8),
    textTertiary = Color(0xFF7D8796),
    accent = accent,
    onAccent = Color(0xFF101114),
    danger = Color(0xFFF2706B),
)

private fun lightColors(accent: Color) = CodegColors(
    bg = Color(0xFFF7F7F5),
    bgElevated = Color(0xFFFFFFFF),
    bgCard = Color(0xFFFFFFFF),
    bgMuted = Color(0xFFEDEDEA),
    codeSurface = Color(0xFFF0F0EC),
    surfaceStroke = Color(0x1F000000),
    hairline = Color(0x14000000),
    rail = Color(0xFFD9D9D4),
    textPrimary = Color(0xFF17191C),
    textSecondary = Color(0xFF4A4F57),
    textTertiary = Color(0xFF7A808A),
    accent = accent,
    onAccent = Color(0xFFFFFFFF),
    danger = Color(0xFFC8403A),
)

/**
 * A static local recomposes the whole subtree under the provider when the palette changes instead
 * of tracking single reads; this default applies only outside CodegTheme.
 */
private val LocalCodegColors = staticCompositionLocalOf { darkColors(CodegAccent.ORANGE.color) }

/** 按主题模式与强调色提供 [CodegColors]，并据此设置 Material 的配色。 */
@Composable
fun CodegTheme(themeMode: ThemeMode, accentId: String?, content: @Composable () -> Unit) {
    val dark = when (themeMode) {
        ThemeMode.SYSTEM -> isSystemInDarkTheme()
        ThemeMode.LIGHT -> false
        ThemeMode.DARK -> true
    }
    // An unknown or null id falls back to orange, the first entry.
    val accent = (CodegAccent.entries.firstOrNull { it.id == accentId } ?: CodegAccent.ORANGE).color
    val colors = if (dark) darkColors(accent) else lightColors(accent)
    val base = if (dark) darkColorScheme() else lightColorScheme()
    // Slots not named here keep the stock Material light or dark values.
    val scheme = base.copy(
        primary = accent,
        onPrimary = colors.onAccent,
        background = colors.bg,
        onBackground = colors.textPrimary,
        surface = colors.bgElevated,
        onSurface = colors.textPrimary,
        surfaceContainer = colors.bgCard,
        surfaceContainerHigh = colors.bgMuted,
        onSurfaceVariant = colors.textSecondary,
        outline = colors.surfaceStroke,
        error = colors.danger,
    )
    CompositionLocalProvider(LocalCodegColors provides colors) {
        MaterialTheme(colorScheme = scheme, content = content)
    }
}

object CodegTheme {
    val colors: CodegColors
        @Composable get() = LocalCodegColors.current
}

/** `#RRGGBB` 或 `#AARRGGBB` 转为颜色；无法解析时为 null。 */
fun colorFromHex(hex: String?): Color? {
    val digits = hex?.trim()?.removePrefix("#") ?: return null
    // Parsing happens before the length check; "#FF8800" has 6 digits, so full alpha is ORed in to
    // give 0xFFFF8800, 8 digits keep their own alpha, and any other length gives null.
    val value = digits.toLongOrNull(16) ?: return null
    return when (digits.length) {
        6 -> Color(0xFF000000 or value)
        8 -> Color(value)
        else -> null
    }
}
