/*
 * Shows the number in small secondary text on a muted background. The corner radius is 50 percent,
 * so the ends stay fully round whatever the digit count. Padding is 8.dp at the sides and 2.dp top
 * and bottom.
 */
package app.codeg.android.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.codeg.android.core.designsystem.theme.CodegTheme

/** 胶囊形的数量标记。 */
@Composable
fun CountBadge(count: Int, modifier: Modifier = Modifier) {
    val c = CodegTheme.colors
    Text(
        count.toString(),
        color = c.textSecondary,
        fontSize = 12.sp,
        modifier = modifier.background(c.bgMuted, RoundedCornerShape(50)).padding(horizontal = 8.dp, vertical = 2.dp),
    )
}
