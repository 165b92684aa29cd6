/*
 * Draws the save action as a text button. A click sets the shared saving flag, then runs onSave in
 * scope with the trimmed id, skillScope, content and layout. Success calls onDismiss; failure
 * stores the message in error and clears saving.
 */
package app.codeg.android.feature.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.codeg.android.core.designsystem.theme.CodegColors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Trailing save action, present only outside View mode. The action is `suspend` so the dialog
 * can await the save and dismiss on success, or surface the error on failure.
 */
internal class SaveButton(
    private val isReadOnly: Boolean,
    private val scope: CoroutineScope,
    private val onSave: suspend (String, String, String, String) -> Unit,
    private val skillScope: String,
    private val layout: String,
    private val onDismiss: () -> Unit,
    private val canSave: Boolean,
    private val saving: MutableState<Boolean>,
    private val skillId: MutableState<String>,
    private val content: MutableState<String>,
    private val error: MutableState<String?>,
    private val colors: CodegColors,
) {
    @Composable
    operator fun invoke(rowScope: RowScope) {
        if (!isReadOnly) {
            // enabled follows canSave only; saving is written here but not read, so the caller
            // decides whether canSave turns false while a save runs.
            TextButton(
                enabled = canSave,
                onClick = {
                    saving.value = true
                    scope.launch {
                        // Any exception from onSave becomes a failure, and saving returns to false
                        // so the user can retry.
                        runCatching {
                            // Only the id is trimmed: " my-skill " is sent as "my-skill".
                            onSave(skillId.value.trim(), skillScope, content.value, layout)
                        }.onSuccess { onDismiss() }
                            .onFailure { error.value = it.message; saving.value = false }
                    }
                },
                content = { SaveButtonLabel(canSave, colors)(this) },
            )
        }
    }
}
