package app.codeg.android.feature.sessiondetail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.FolderDetail
import app.codeg.android.core.model.SessionConfigOption
import app.codeg.android.core.model.SessionModeState
import kotlinx.coroutines.launch

/** The modes and config options offered for a conversation's agent. */
internal data class AgentOptionsData(
    val modes: SessionModeState? = null,
    val configOptions: List<SessionConfigOption> = emptyList(),
)

/**
 * Agent options: the folder (a new task in another one; a started conversation keeps its own), the
 * mode and each config option.
 * A choice applies at once and rolls back with a note when the server refuses it. [onNewSession]
 * opens a new task in the folder with the given id.
 */
@Composable
internal fun AgentOptionsSheet(
    model: SessionDetailViewModel,
    onNewSession: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    val viewModel = model
    val c = CodegTheme.colors
    val uiState = viewModel.ui.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    val dataState = remember { mutableStateOf(AgentOptionsData()) }
    val currentModeState = remember { mutableStateOf<String?>(null) }
    val currentValuesState = remember { mutableStateOf<Map<String, String?>>(emptyMap()) }
    val applyingState = remember { mutableStateOf<Set<String>>(emptySet()) }
    val noteState = remember { mutableStateOf<String?>(null) }
    val applyFailedNote = stringResource(R.string.agentopts_apply_failed)
    LaunchedEffect(viewModel) {
        val data = viewModel.describeOptions()
        dataState.value = data
        currentModeState.value = data.modes?.currentModeId
        currentValuesState.value = data.configOptions.currentValues()
    }
    val folders = produceState(emptyList<FolderDetail>(), viewModel) { value = viewModel.folders() }
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = c.bgElevated) {
        Column(Modifier.fillMaxWidth().heightIn(max = 560.dp).verticalScroll(rememberScrollState())) {
            Text(
                stringResource(if (uiState.value.isNew) R.string.agentopts_new_session_title else R.string.agentopts_title),
                Modifier.padding(16.dp),
                style = MaterialTheme.typography.titleMedium,
                color = c.textPrimary,
            )
            noteState.value?.let { Text(it, Modifier.padding(horizontal = 16.dp), color = c.danger, style = MaterialTheme.typography.bodySmall) }

            Header(stringResource(R.string.agentopts_workspace))
            // Another folder starts a new task there; a started conversation keeps its own.
            folders.value.sortedWith(folderLastOpenedDescending).forEachIndexed { index, folder ->
                if (index > 0) GroupDivider()
                val current = folder.id == uiState.value.folderId
                val note = if (current && !uiState.value.isNew) stringResource(R.string.agentopts_folder_readonly) else folder.path
                OptionRow(folder.name, note, current, busy = false, enabled = !current) {
                    onDismiss()
                    onNewSession(folder.id)
                }
            }

            if (dataState.value.modes != null) {
                Header(stringResource(R.string.agentopts_mode))
                ModeListContent(
                    dataState, "mode" in applyingState.value, scope, viewModel, applyFailedNote,
                    currentModeState, uiState, applyingState, noteState,
                )
            }
            dataState.value.configOptions.forEach { option ->
                Header(option.name)
                val values = option.kind.options + option.kind.groups.flatMap { it.options }
                values.forEachIndexed { index, value ->
                    if (index > 0) GroupDivider()
                    val current = currentValuesState.value[option.id]
                    OptionRow(
                        title = value.name.ifEmpty { value.value },
                        supporting = value.description,
                        selected = current == value.value,
                        busy = option.id in applyingState.value && current == value.value,
                        enabled = option.id !in applyingState.value && !uiState.value.isInFlight,
                    ) {
                        applyingState.value = applyingState.value + option.id
                        currentValuesState.value = currentValuesState.value + (option.id to value.value)
                        noteState.value = null
                        scope.launch {
                            applyConfigOption(viewModel, option, value.value, current, applyFailedNote, applyingState, currentValuesState, noteState)
                        }
                    }
                }
            }
            if (dataState.value.modes == null && dataState.value.configOptions.isEmpty()) {
                Text(stringResource(R.string.agentopts_no_options), Modifier.padding(16.dp), color = c.textTertiary)
            }
        }
    }
}

@Composable
private fun Header(text: String) {
    Text(
        text.uppercase(),
        Modifier.padding(start = 16.dp, top = 16.dp, bottom = 4.dp),
        style = MaterialTheme.typography.labelSmall,
        color = CodegTheme.colors.textTertiary,
    )
}
