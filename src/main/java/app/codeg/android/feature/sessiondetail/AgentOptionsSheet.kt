package app.codeg.android.feature.sessiondetail

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import app.codeg.android.R
import app.codeg.android.core.designsystem.theme.CodegTheme
import app.codeg.android.core.model.AcpAgentInfo
import app.codeg.android.core.model.FolderDetail
import app.codeg.android.core.model.FolderVisibility
import app.codeg.android.core.model.GitBranchList
import app.codeg.android.core.model.SessionConfigOption
import app.codeg.android.core.model.SessionModeState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The modes and config options offered for a conversation's agent. */
internal data class AgentOptionsData(
    val modes: SessionModeState? = null,
    val configOptions: List<SessionConfigOption> = emptyList(),
)

/**
 * Agent options: the agent and the folder (a new task may change them; another folder starts a new
 * task there), the folder's branch (a page of its own), the mode and each config option.
 * A choice applies at once and rolls back with a note when the server refuses it. [onNewSession]
 * opens a new task in the folder with the given id.
 */
@Composable
internal fun AgentOptionsSheet(
    viewModel: SessionDetailViewModel,
    onNewSession: (Int) -> Unit,
    onDismiss: () -> Unit,
) {
    val c = CodegTheme.colors
    val uiState = viewModel.ui.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    val dataState = remember { mutableStateOf(AgentOptionsData()) }
    val currentModeState = remember { mutableStateOf<String?>(null) }
    val currentValuesState = remember { mutableStateOf<Map<String, String?>>(emptyMap()) }
    val applyingState = remember { mutableStateOf<Set<String>>(emptySet()) }
    val noteState = remember { mutableStateOf<String?>(null) }
    val pageState = remember { mutableStateOf(SheetPage.Main) }
    val branchVersion = remember { mutableStateOf(0) }
    val applyFailedNote = stringResource(R.string.agentopts_apply_failed)
    // A new task's options are its agent's: they load again when another agent is chosen. A
    // conversation's are its connection's, which may arrive after the sheet opens.
    LaunchedEffect(viewModel, uiState.value.agent, uiState.value.modes, uiState.value.configOptions) {
        val data = viewModel.describeOptions()
        dataState.value = data
        currentModeState.value = data.modes?.currentModeId
        currentValuesState.value = data.configOptions.currentValues()
    }
    val folders = produceState(emptyList<FolderDetail>(), viewModel) { value = FolderVisibility.filterTopLevel(viewModel.folders()) }
    val agents = produceState(emptyList<AcpAgentInfo>(), viewModel) { value = viewModel.agents() }
    val branches = produceState<GitBranchList?>(null, viewModel, uiState.value.folderId, branchVersion.value) { value = viewModel.branches() }
    ModalBottomSheet(onDismissRequest = onDismiss, containerColor = c.bgElevated) {
        val branchList = branches.value
        if (pageState.value == SheetPage.Branch && branchList != null) {
            BranchPage(branchList, scope, viewModel, { id -> onDismiss(); onNewSession(id) }) {
                pageState.value = SheetPage.Main
                branchVersion.value++
            }
            return@ModalBottomSheet
        }
        Column(Modifier.fillMaxWidth().heightIn(max = 560.dp).verticalScroll(rememberScrollState())) {
            Text(
                stringResource(if (uiState.value.isNew) R.string.agentopts_new_session_title else R.string.agentopts_title),
                Modifier.padding(16.dp),
                style = MaterialTheme.typography.titleMedium,
                color = c.textPrimary,
            )
            noteState.value?.let { Text(it, Modifier.padding(horizontal = 16.dp), color = c.danger, style = MaterialTheme.typography.bodySmall) }

            Header(stringResource(R.string.agentopts_agent_section))
            agents.value.forEachIndexed { index, agent ->
                if (index > 0) GroupDivider()
                val current = agent.agentType == uiState.value.agent
                OptionRow(
                    agent.name.ifEmpty { agent.agentType.name },
                    agent.version,
                    current,
                    busy = false,
                    enabled = uiState.value.isNew && !current,
                    onClick = SelectAgentAction(viewModel::selectAgent, agent.agentType),
                )
            }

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

            if (branchList != null) {
                Header(stringResource(R.string.agentopts_branch))
                OptionRow(
                    branchList.current ?: stringResource(R.string.branch_none),
                    stringResource(R.string.agentopts_select_branch),
                    selected = false,
                    busy = false,
                    enabled = !uiState.value.isInFlight,
                ) { pageState.value = SheetPage.Branch }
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

/** The branch page: the folder's local branches, then its remote ones; a tap switches. */
@Composable
private fun BranchPage(
    branches: GitBranchList,
    scope: CoroutineScope,
    viewModel: SessionDetailViewModel,
    onNewSession: (Int) -> Unit,
    onBack: () -> Unit,
) {
    val switching = remember { mutableStateOf<String?>(null) }
    val current = branches.current.orEmpty()
    val worktree = branches.worktrees.toSet()
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = stringResource(R.string.common_back), tint = CodegTheme.colors.textPrimary)
        }
        Text(stringResource(R.string.agentopts_select_branch), style = MaterialTheme.typography.titleMedium, color = CodegTheme.colors.textPrimary)
    }
    val local = LocalBranchRowContent(branches.local, worktree, current, scope, viewModel, onBack, onNewSession, switching)
    val remote = RemoteBranchRowContent(branches.remote, worktree, current, scope, viewModel, onBack, onNewSession, switching)
    val none = BranchNoneLabel(CodegTheme.colors)
    LazyColumn(Modifier.fillMaxWidth().heightIn(max = 560.dp)) {
        item { Header(stringResource(R.string.branch_local)) }
        if (branches.local.isEmpty()) item { with(none) { invoke() } }
        items(branches.local.size, key = { "local:" + branches.local[it] }) { index -> with(local) { invoke(index) } }
        item { Header(stringResource(R.string.branch_remote)) }
        if (branches.remote.isEmpty()) item { with(none) { invoke() } }
        items(branches.remote.size, key = { "remote:" + branches.remote[it] }) { index -> with(remote) { invoke(index) } }
    }
}

/**
 * Switches to the branch [value] (a remote one by its [display] name, the part after the remote's),
 * then goes back to the main page, or opens a new task in the folder that holds the branch.
 */
internal fun pickBranch(
    scope: CoroutineScope,
    switching: MutableState<String?>,
    viewModel: SessionDetailViewModel,
    onBack: () -> Unit,
    onNewSession: (Int) -> Unit,
    value: String,
    display: String,
    isRemote: Boolean,
) {
    switching.value = value
    scope.launch {
        val folderId = viewModel.switchBranch(display, isRemote)
        switching.value = null
        if (folderId != null) onNewSession(folderId) else onBack()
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
