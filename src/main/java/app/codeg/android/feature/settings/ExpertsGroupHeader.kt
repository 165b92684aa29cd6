/*
 * Draws a small, muted header for one category group in the lazy expert list, pairing the category
 * label with the number of experts the group holds.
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
import app.codeg.android.core.model.ExpertListItem

/** Category header: upper-cased label followed by the number of experts in it. */
@Composable
internal fun LazyItemScope.ExpertsGroupHeader(
    label: String,
    rows: List<ExpertListItem>,
    colors: CodegColors,
) {
    // For label "Review" and three rows this yields "REVIEW · 3"; the count is rows.size, so an
    // empty group shows 0, and start and top padding set the header apart from the rows.
    Text(
        "${label.uppercase()} · ${rows.size}",
        modifier = Modifier.padding(start = 4.dp, top = 6.dp),
        color = colors.textTertiary,
        fontSize = 11.sp,
        fontWeight = FontWeight.SemiBold,
    )
}
