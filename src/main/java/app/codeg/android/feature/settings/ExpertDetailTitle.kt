/*
 * Renders the expert's metadata title as the heading of the expert detail dialog.
 */
package app.codeg.android.feature.settings

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.style.TextOverflow

import app.codeg.android.core.model.ExpertListItem

/** Single-line title of the expert detail dialog. */
@Composable
internal fun ExpertDetailTitle(expert: ExpertListItem) {
    // Capped at one line with an ellipsis, so a long title stays on a single row instead of
    // wrapping.
    Text(
        expert.metadata.title(),
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
