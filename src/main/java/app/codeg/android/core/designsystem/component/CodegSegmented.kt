/*
 * Lays out one equal-weight cell per label inside a rounded, muted track. The cell whose index
 * equals selected gets the elevated background and primary text, and the rest are transparent with
 * tertiary text. Each cell is clickable with the Tab role and reports its own index through
 * onSelect. The caller must update selected for the highlight to move.
 */
package app.codeg.android.core.designsystem.component

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import app.codeg.android.core.designsystem.theme.CodegTheme

/** 分段选择：[labels] 等宽排开，第 [selected] 段高亮，点击回调段的下标。 */
@Composable
fun CodegSegmented(
    labels: List<String>,
    selected: Int,
    onSelect: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    val c = CodegTheme.colors
    Row(modifier.fillMaxWidth().clip(RoundedCornerShape(10.dp)).background(c.bgMuted).padding(3.dp)) {
        // A selected value outside 0 until labels.size highlights nothing; -1, for example, leaves
        // every cell plain.
        labels.forEachIndexed { index, label ->
            val on = index == selected
            Box(
                Modifier.weight(1f).clip(RoundedCornerShape(8.dp))
                    .background(if (on) c.bgElevated else Color.Transparent)
                    .clickable(role = Role.Tab) { onSelect(index) }
                    .padding(vertical = 7.dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(label, style = MaterialTheme.typography.labelLarge, color = if (on) c.textPrimary else c.textTertiary)
            }
        }
    }
}
