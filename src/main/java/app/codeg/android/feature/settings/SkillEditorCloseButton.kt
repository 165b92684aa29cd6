/*
 * Wraps SkillEditorCloseIcon in an icon button whose click calls onDismiss directly, with no save
 * or confirmation step.
 */
package app.codeg.android.feature.settings

import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import app.codeg.android.core.designsystem.theme.CodegColors

/** Leading close button that dismisses the editor. */
internal class SkillEditorCloseButton(
    private val onDismiss: () -> Unit,
    private val colors: CodegColors,
) {
    @Composable
    operator fun invoke() {
        IconButton(onClick = onDismiss) { SkillEditorCloseIcon(colors)() }
    }
}
