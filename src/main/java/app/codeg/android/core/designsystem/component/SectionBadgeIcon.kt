/*
 * Draws an icon centered in a rounded square filled with the tint at 16% alpha. The corner radius
 * and the icon size both scale from the single size argument.
 */
package app.codeg.android.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.Dp

/** 圆角方块底上的图标：底色为 [tint] 的淡色，图标为 [tint]。 */
@Composable
fun SectionBadgeIcon(icon: ImageVector, tint: Color, size: Dp, modifier: Modifier = Modifier) {
    Box(
        modifier.size(size).background(tint.copy(alpha = 0.16f), RoundedCornerShape(size * 0.3f)),
        contentAlignment = Alignment.Center,
    ) {
        // For size 48 dp the corners are 48 × 0.3 = 14.4 dp and the icon is 48 × 0.6 = 28.8 dp.
        Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(size * 0.6f))
    }
}
