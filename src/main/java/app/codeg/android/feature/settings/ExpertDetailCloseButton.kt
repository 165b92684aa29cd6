package app.codeg.android.feature.settings

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

import app.codeg.android.core.designsystem.theme.CodegColors

/** Navigation icon of the expert detail dialog; closes it. */
@Composable
internal fun ExpertDetailCloseButton(
    onDismiss: () -> Unit,
    colors: CodegColors,
) {
    // The icon has no click handling of its own; the IconButton calls onDismiss.
    IconButton(onClick = onDismiss) {
        ExpertDetailCloseIcon(colors)
    }
}
