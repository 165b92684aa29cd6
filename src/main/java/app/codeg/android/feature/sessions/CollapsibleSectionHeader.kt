/*
 * Draws the header row for one grouped section: an icon badge, a one-line label, a count badge
 * and, when the row is a toggle, a chevron that turns as the section opens or closes. The caller
 * owns the collapsed state. A tap only calls onToggle, so the header changes only after the caller
 * passes a new collapsed value back in.
 */
package app.codeg.android.feature.sessions

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import app.codeg.android.R
import app.codeg.android.core.designsystem.component.CountBadge
import app.codeg.android.core.designsystem.component.SectionBadgeIcon
import app.codeg.android.core.designsystem.theme.CodegTheme

@Composable
internal fun CollapsibleSectionHeader(
    icon: ImageVector,
    tint: Color,
    label: String,
    count: Int,
    collapsed: Boolean,
    onToggle: () -> Unit,
    modifier: Modifier = Modifier,
    // When false the header is not a toggle and the chevron is hidden.
    clickable: Boolean = true,
) {
    val colors = CodegTheme.colors
    // ExpandMore points down at 0° and turns to 180° while expanded. The animation eases between
    // the two angles instead of snapping when collapsed flips.
    val chevronRot by animateFloatAsState(
        targetValue = if (collapsed) 0f else 180f,
        label = "section-chevron",
    )
    // The spoken click label names the action a tap will take: expand while collapsed, collapse
    // while open.
    val description =
        stringResource(if (collapsed) R.string.sessions_expand else R.string.sessions_collapse)
    Row(
        modifier =
            modifier
                .fillMaxWidth()
                .padding(top = 10.dp)
                .clip(RoundedCornerShape(12.dp))
                .then(
                    if (clickable) {
                        Modifier.clickable(
                            onClickLabel = description,
                            role = Role.Button,
                            onClick = onToggle,
                        )
                    } else {
                        // A non-toggle header adds no click handling, so onToggle is never called.
                        Modifier
                    },
                ).padding(horizontal = 8.dp, vertical = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SectionBadgeIcon(icon = icon, tint = tint, size = 26.dp)
        // Weight 1 gives the label all leftover width, so a long label ends in an ellipsis instead
        // of pushing the count badge out.
        Text(
            text = label,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.titleLarge,
            color = colors.textPrimary,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        CountBadge(count = count)
        if (clickable) {
            Icon(
                imageVector = Icons.Rounded.ExpandMore,
                contentDescription = null,
                modifier = Modifier.size(22.dp).rotate(chevronRot),
                tint = colors.textTertiary,
            )
        }
    }
}
