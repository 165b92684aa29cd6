/*
 * Renders the channel editor's save button and builds its click handler, which passes every
 * editable field's state holder to chatChannelEditorDialogSave along with the scope, view model,
 * dismiss callback and error text. Because it passes the holders rather than their values, the
 * save function sees whatever the fields hold when the button is pressed. The button's label comes
 * from ChatChannelEditorSaveLabel, which gets the same canSave flag.
 */
package app.codeg.android.feature.settings

import androidx.compose.material3.TextButton
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import app.codeg.android.core.designsystem.theme.CodegColors
import app.codeg.android.core.model.ChannelType
import app.codeg.android.core.model.ChatChannelInfo
import kotlinx.coroutines.CoroutineScope

internal class ChatChannelEditorSaveAction(
    private val configJson: String,
    private val scope: CoroutineScope,
    private val existing: ChatChannelInfo?,
    private val viewModel: ChatChannelsViewModel,
    private val onDismiss: () -> Unit,
    private val couldntSaveText: String,
    private val canSave: Boolean,
    private val saving: MutableState<Boolean>,
    private val error: MutableState<String?>,
    private val token: MutableState<String>,
    private val dailyEnabled: MutableState<Boolean>,
    private val dailyTime: MutableState<String>,
    private val name: MutableState<String>,
    private val enabled: MutableState<Boolean>,
    private val type: MutableState<ChannelType>,
    private val colors: CodegColors,
) {
    @Composable
    fun RowScope.Content() {
        // Only the plain inputs are keys, so a change in any of them builds a new lambda. The
        // state holders are not keys, so the lambda keeps the holders it first captured.
        val onSave = remember(
            configJson,
            scope,
            existing,
            viewModel,
            onDismiss,
            couldntSaveText,
        ) {
            {
                chatChannelEditorDialogSave(
                    configJson = configJson,
                    scope = scope,
                    saving = saving,
                    error = error,
                    token = token,
                    dailyEnabled = dailyEnabled,
                    dailyTime = dailyTime,
                    existing = existing,
                    viewModel = viewModel,
                    onDismiss = onDismiss,
                    couldntSaveText = couldntSaveText,
                    name = name,
                    enabled = enabled,
                    type = type,
                )
            }
        }
        // The button is disabled while canSave is false, so onSave cannot fire then. canSave is
        // fixed when this object is constructed.
        TextButton(
            onClick = onSave,
            enabled = canSave,
        ) { with(ChatChannelEditorSaveLabel(canSave = canSave, colors = colors)) { Content() } }
    }
}
