/*
 * Draws a small header label for one skill scope, showing the scope name in capitals and how many
 * skills it holds.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.codeg.android.core.designsystem.theme.CodegColors
import app.codeg.android.core.model.AgentSkillItem

@Composable
fun LazyItemScope.SkillsAreaHeader(
    scope: String,
    rows: List<AgentSkillItem>,
    colors: CodegColors,
) {
    // With scope "global" and three rows, the label reads "GLOBAL · 3"; the start padding of 4dp
    // and top padding of 6dp set it apart from the rows.
    Text(
        text = "${scope.uppercase()} · ${rows.size}",
        color = colors.textTertiary,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
        modifier = Modifier.padding(start = 4.dp, top = 6.dp),
    )
}
