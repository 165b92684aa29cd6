/*
 * Draws the ".." row of a directory listing, an up-arrow icon beside a monospace label. Tapping it
 * moves the browser one folder up by shortening the shared directory stack that the caller passes
 * in.
 */
package app.codeg.android.feature.projects

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.ArrowUpward
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp

import app.codeg.android.core.designsystem.theme.CodegColors

@Composable
internal fun ParentDirectoryItem(
    stack: MutableState<List<String>>,
    colors: CodegColors,
) {
    // Clipping comes before clickable so the press ripple stays inside the rounded corners.
    // Padding comes after clickable, so the padded area is part of the touch target. On an empty
    // stack, dropLast(1) returns another empty list, so a tap there cannot throw.
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(10.dp))
                // Navigate one level up by popping the last directory
                .clickable { stack.value = stack.value.dropLast(1) }
                .padding(8.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The icon has no content description; the ".." text is the row's only label.
        Icon(
            Icons.Rounded.ArrowUpward,
            contentDescription = null,
            tint = colors.textSecondary,
            modifier = Modifier.size(20.dp),
        )
        Text("..", color = colors.textSecondary, fontFamily = FontFamily.Monospace)
    }
}
