/*
 * Renders one line of a text file as a row: its one-based line number in a gutter whose width the
 * caller passes in, so numbers line up across rows, followed by the line text, both in monospace.
 * Long lines scroll sideways instead of wrapping.
 */
package app.codeg.android.feature.projects

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.codeg.android.core.designsystem.theme.CodegColors

@Composable
internal fun FileLineContent(
    index: Int,
    line: String,
    gutterWidth: Dp,
    colors: CodegColors,
) {
    // Each row remembers its own scroll state, so scrolling one long line sideways leaves the
    // other rows in place.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
    ) {
        // Line-number gutter
        Text(
            text = (index + 1).toString(),
            color = colors.textTertiary,
            fontSize = 11.sp,
            fontFamily = FontFamily.Monospace,
            modifier = Modifier.width(gutterWidth).padding(start = 6.dp, end = 6.dp),
        )
        // Empty lines are drawn as a single space so the row keeps its height
        Text(
            text = line.ifEmpty { " " },
            color = colors.textSecondary,
            fontSize = 12.sp,
            fontFamily = FontFamily.Monospace,
        )
    }
}
