/*
 * Puts content in a full-width column clipped to a 16.dp rounded shape. The column is filled with
 * the card colour at 90% alpha and outlined with a 0.5.dp stroke of the same shape. The padding,
 * 16.dp by default, is applied after the border, so the outline surrounds the padded content.
 */
package app.codeg.android.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.codeg.android.core.designsystem.theme.CodegTheme

/** 半透明卡片：圆角、细描边，内容竖排。 */
@Composable
fun GlassCard(
    modifier: Modifier = Modifier,
    padding: Dp = 16.dp,
    content: @Composable ColumnScope.() -> Unit,
) {
    val c = CodegTheme.colors
    val shape = RoundedCornerShape(16.dp)
    Column(
        modifier.fillMaxWidth().clip(shape).background(c.bgCard.copy(alpha = 0.9f)).border(0.5.dp, c.surfaceStroke, shape).padding(padding),
        content = content,
    )
}
