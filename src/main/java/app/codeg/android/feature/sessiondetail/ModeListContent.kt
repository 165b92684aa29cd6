package app.codeg.android.feature.sessiondetail

import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.setValue
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Shows one selectable row per available mode, with a divider before every row except the first.
 */
internal class ModeListContent(
    private val dataState: MutableState<AgentOptionsData>,
    private val modeApplying: Boolean,
    private val scope: CoroutineScope,
    private val viewModel: SessionDetailViewModel,
    private val applyFailedNote: String,
    private val currentModeState: MutableState<String?>,
    private val uiState: State<SessionDetailUiState>,
    private val applyingState: MutableState<Set<String>>,
    private val noteState: MutableState<String?>,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        sourceInformation(composer, "C*190@9855L1075,190@9671L1259:AgentOptionsSheet.kt#4tzhm9")
        // If the low two bits of changed equal 2 and the composer allows skipping, the whole group
        // is reused unchanged.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(-1293488792, changed, -1, "app.codeg.android.feature.sessiondetail.AgentOptionsSheet.<anonymous>.<anonymous>.<anonymous> (AgentOptionsSheet.kt:184)")
        }
        // The !! throws when modes is null, so this content needs modes present.
        val modes = dataState.value.modes!!
        modes.availableModes.forEachIndexed { index, mode ->
            composer.startReplaceGroup(-1332199011)
            sourceInformation(composer, "185@9231L14")
            if (index > 0) {
                GroupDivider(composer, 0)
            }
            composer.endReplaceGroup()
            // An empty name falls back to the id, so name "" with id "a" shows "a".
            val title = mode.name.ifEmpty { mode.id }
            val supporting = mode.description
            val selected = currentModeState.value == mode.id
            // Only the current mode's row shows progress. While a mode apply or an in-flight
            // request runs, every row is disabled.
            val busy = modeApplying && currentModeState.value == mode.id
            val enabled = !modeApplying && !uiState.value.isInFlight
            composer.startReplaceGroup(1408528662)
            sourceInformation(composer, "CC(remember):AgentOptionsSheet.kt#9igjgp")
            // The click lambda is rebuilt only when the mode, scope, view model or failure note
            // changes. Composer.Empty means nothing was remembered yet.
            val invalid = composer.changed(mode) or composer.changedInstance(scope) or composer.changedInstance(viewModel) or composer.changed(applyFailedNote)
            var onClick = composer.rememberedValue()
            if (invalid || onClick === Composer.Empty) {
                // Select the mode right away and roll back to the previous one if applying fails.
                val action: () -> Unit = {
                    var currentMode by currentModeState
                    var applying by applyingState
                    var note by noteState
                    val previous = currentMode
                    currentMode = mode.id
                    applying = applying + "mode"
                    note = null
                    scope.launch {
                        val result = viewModel.applyMode(mode.id)
                        // The "mode" marker is cleared whether the apply succeeded or failed.
                        applying = applying - "mode"
                        // A null result means failure: the earlier mode is restored and the note
                        // is shown. On success the returned mode wins, even if it differs from the
                        // clicked one.
                        if (result != null) {
                            currentMode = result
                        } else {
                            currentMode = previous
                            note = applyFailedNote
                        }
                    }
                }
                composer.updateRememberedValue(action)
                onClick = action
            }
            composer.endReplaceGroup()
            @Suppress("UNCHECKED_CAST")
            OptionRow(title, supporting, selected, busy, enabled, onClick as () -> Unit, composer, 0)
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
