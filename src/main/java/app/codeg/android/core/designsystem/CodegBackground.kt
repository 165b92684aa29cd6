/*
 * Paints the themed page background behind any content. A full-size Box first fills with the
 * theme's bg color, then layers two soft radial glows: a warm one tinted from the accent color
 * near the top-left and a cool one from codegGlowCool near the bottom-right. The strength of each
 * glow depends on whether the current theme is dark.
 */
package app.codeg.android.core.designsystem

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.designsystem.theme.codegGlowCool

/**
 * 页面底色之上画两团径向柔光。
 */
@Composable
fun CodegBackground(
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    val c = CodegTheme.colors
    // The warm glow keeps the accent hue with alpha 0.20 on dark themes and 0.18 on light ones.
    val warm = c.accent.copy(alpha = if (c.isDark()) 0.20f else 0.18f)
    val cool = codegGlowCool.copy(alpha = if (!c.isDark()) 0.15f else 0.18f)
    Box(
        modifier = modifier
            .fillMaxSize()
            .drawBehind {
                // The opaque base must be drawn first so the translucent gradients blend over it.
                drawRect(c.bg)
                val w = size.width
                val h = size.height
                // Centers and radii scale with the box: a 1000x2000 box puts the warm center at
                // (200, 300) with radius 900.
                val warmCenter = Offset(w * 0.20f, h * 0.15f)
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(warm, Color.Transparent),
                        center = warmCenter,
                        radius = w * 0.9f,
                    ),
                    center = warmCenter,
                    radius = w * 0.9f,
                )
                // In the same 1000x2000 box the cool center lands at (840, 1920) with radius 1150,
                // so the glow spills past the right and bottom edges.
                val coolCenter = Offset(w * 0.84f, h * 0.96f)
                drawCircle(
                    brush = Brush.radialGradient(
                        colors = listOf(cool, Color.Transparent),
                        center = coolCenter,
                        radius = w * 1.15f,
                    ),
                    center = coolCenter,
                    radius = w * 1.15f,
                )
            },
    ) {
        // Content is drawn above the drawBehind layer.
        content()
    }
}
