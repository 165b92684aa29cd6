/*
 * Wraps Material3 FilterChip in the theme's colours. The selected flag drives both fill and
 * border. A selected chip gets an accent container at 16% alpha, accent label and icon, and an
 * accent border. An unselected chip shows secondary text and the surface stroke. The leading icon
 * has no content description and is omitted when null. The border is always built as enabled.
 */
package app.codeg.android.core.designsystem.component

import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.unit.dp
import app.codeg.android.core.designsystem.theme.CodegTheme

/** 可选中的小标签；选中时以强调色淡底显示。 */
@Composable
fun CodegFilterChip(
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    leadingIcon: ImageVector? = null,
) {
    val c = CodegTheme.colors
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = { Text(label) },
        modifier = modifier,
        leadingIcon = leadingIcon?.let { { Icon(it, contentDescription = null) } },
        colors = FilterChipDefaults.filterChipColors(
            labelColor = c.textSecondary,
            selectedContainerColor = c.accent.copy(alpha = 0.16f),
            selectedLabelColor = c.accent,
            selectedLeadingIconColor = c.accent,
        ),
        border = FilterChipDefaults.filterChipBorder(
            enabled = true,
            selected = selected,
            borderColor = c.surfaceStroke,
            selectedBorderColor = c.accent,
            borderWidth = 1.dp,
        ),
    )
}
