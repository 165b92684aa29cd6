/*
 * Draws a filled circle in the accent color, at the given size, whose opacity breathes endlessly
 * between full and 0.35.
 */
package app.codeg.android.core.designsystem.component

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.unit.Dp
import app.codeg.android.core.designsystem.theme.CodegTheme

/** 表示「正在运行」的呼吸圆点。 */
@Composable
fun LivePulse(size: Dp, modifier: Modifier = Modifier) {
    // The tween runs 900 ms and reverses each time, so one fade out and back takes 1.8 s. The
    // transition keeps running for as long as the dot stays in composition.
    val alpha by rememberInfiniteTransition(label = "live-pulse").animateFloat(
        initialValue = 1f,
        targetValue = 0.35f,
        animationSpec = infiniteRepeatable(tween(900), RepeatMode.Reverse),
        label = "live-pulse-alpha",
    )
    // Alpha comes before background in the chain, so the drawn circle itself fades.
    Box(modifier.size(size).alpha(alpha).background(CodegTheme.colors.accent, CircleShape))
}
