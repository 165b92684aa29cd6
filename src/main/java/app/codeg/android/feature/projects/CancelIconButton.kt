/*
 * Shows a close-icon button that calls onDismiss when tapped and cannot be tapped while a commit
 * is running.
 */
package app.codeg.android.feature.projects

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

import app.codeg.android.core.designsystem.theme.CodegColors

@Composable
internal fun CancelIconButton(onDismiss: () -> Unit, committing: Boolean, colors: CodegColors) {
    // The button is enabled only while committing is false.
    IconButton(onClick = onDismiss, enabled = !committing) { CloseIconContent(colors) }
}
