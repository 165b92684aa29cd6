/*
 * Draws one row per available mode, with dividers between rows, and applies a tapped mode through
 * the view model in a coroutine. A click shows the mode as selected at once, adds "mode" to the
 * shared applying set and clears the note before the call.
 */
package app.codeg.android.feature.sessiondetail

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Composable
internal fun ModeListContent(
    dataState: MutableState<AgentOptionsData>,
    modeApplying: Boolean,
    scope: CoroutineScope,
    viewModel: SessionDetailViewModel,
    applyFailedNote: String,
    currentModeState: MutableState<String?>,
    uiState: State<SessionDetailUiState>,
    applyingState: MutableState<Set<String>>,
    noteState: MutableState<String?>,
) {
    // modes must be non-null here, or this throws.
    val modes = dataState.value.modes!!
    modes.availableModes.forEachIndexed { index, mode ->
        if (index > 0) {
            // Dividers go only between rows, never before the first.
            GroupDivider()
        }
        val title = mode.name.ifEmpty { mode.id }
        val supporting = mode.description
        val selected = currentModeState.value == mode.id
        val busy = modeApplying && currentModeState.value == mode.id
        // Every row is disabled while a mode is applying or the session is in flight.
        val enabled = !modeApplying && !uiState.value.isInFlight
        // The click lambda is rebuilt only when the mode, scope, view model or failure note
        // changes.
        val onClick = remember<() -> Unit>(mode, scope, viewModel, applyFailedNote) {
            // Select the mode right away and roll back to the previous one if applying fails.
            {
                var currentMode by currentModeState
                var applying by applyingState
                var note by noteState
                // Kept so that a null result can restore the mode selected before the click.
                val previous = currentMode
                currentMode = mode.id
                applying = applying + "mode"
                note = null
                scope.launch {
                    val result = viewModel.applyMode(mode.id)
                    // The marker is cleared on both outcomes, and a non-null result replaces the
                    // tapped id.
                    applying = applying - "mode"
                    if (result != null) {
                        currentMode = result
                    } else {
                        currentMode = previous
                        note = applyFailedNote
                    }
                }
            }
        }
        OptionRow(title, supporting, selected, busy, enabled, onClick)
    }
}
