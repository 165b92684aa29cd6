package app.codeg.android.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.model.AcpAgentInfo
import app.codeg.android.core.model.AgentDraft
import app.codeg.android.core.model.AgentType
import app.codeg.android.core.model.AgentUpdateBody
import app.codeg.android.core.model.ClaudeAuthMode
import app.codeg.android.core.model.CodexAuthMode
import app.codeg.android.core.model.CursorAuthStatus
import app.codeg.android.core.model.PiCommandValidation
import app.codeg.android.core.model.PiConfigView
import app.codeg.android.core.model.UpdatePiConfigBody
import app.codeg.android.core.network.displayMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The agents list and the open agent's [draft] ([draftFor] is that agent); [saved] is set after the
 * draft is saved, until the next edit.
 */
data class AgentsUiState(
    val agents: List<AcpAgentInfo> = emptyList(),
    val loading: Boolean = true,
    val error: String? = null,
    val draft: AgentDraft = AgentDraft(),
    val draftFor: AgentType? = null,
    val saving: Boolean = false,
    val saved: Boolean = false,
)

/** 代理列表与单个代理的设置：草稿、登录方式、原始配置，以及 Pi 的运行方式与配置。 */
@HiltViewModel
class AgentsViewModel @Inject constructor(
    private val repository: ServerRepository,
) : ViewModel() {
    private val _ui = MutableStateFlow(AgentsUiState())
    val ui: StateFlow<AgentsUiState> = _ui.asStateFlow()

    init {
        load()
    }

    fun load() {
        _ui.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            runCatching { repository.requireClient().listAgents() }
                .onSuccess { list -> _ui.update { it.copy(agents = list.sortedBy(AcpAgentInfo::sortOrder), loading = false) } }
                .onFailure { e -> _ui.update { it.copy(loading = false, error = e.displayMessage()) } }
        }
    }

    /** Starts editing [agent]: the draft is filled from its saved settings. */
    fun open(agent: AcpAgentInfo) {
        _ui.update { it.copy(draft = AgentDraft.of(agent), draftFor = agent.agentType, saved = false, error = null) }
    }

    fun editDraft(change: (AgentDraft) -> AgentDraft) {
        _ui.update { it.copy(draft = change(it.draft), saved = false) }
    }

    fun editRawConfig(text: String) = editDraft { it.copy(rawConfig = text) }

    fun setClaudeAuthMode(mode: ClaudeAuthMode) = editDraft { it.copy(claudeAuthMode = mode) }

    fun setCodexAuthMode(mode: CodexAuthMode) = editDraft { it.copy(codexAuthMode = mode) }

    /** Saves the draft over the open agent's settings. */
    fun save() {
        val agent = _ui.value.agents.firstOrNull { it.agentType == _ui.value.draftFor } ?: return
        _ui.update { it.copy(saving = true, error = null) }
        viewModelScope.launch {
            runCatching { replace(repository.requireClient().updateAgent(_ui.value.draft.toBody(agent))) }
                .onSuccess { _ui.update { it.copy(saving = false, saved = true) } }
                .onFailure { e -> _ui.update { it.copy(saving = false, error = e.displayMessage()) } }
        }
    }

    suspend fun loadPiConfig(): PiConfigView = repository.requireClient().piConfig()

    suspend fun validatePiCommand(command: String): PiCommandValidation = repository.requireClient().validatePiCommand(command)

    /** Replaces [agent]'s env, keeping its other settings. */
    suspend fun updatePiEnv(agent: AcpAgentInfo, env: Map<String, String>) {
        replace(repository.requireClient().updateAgent(AgentUpdateBody(agent.agentType, env, agent.authMode, agent.configJson)))
    }

    suspend fun savePiConfig(body: UpdatePiConfigBody) = repository.requireClient().updatePiConfig(body)

    suspend fun installPiBinary() = repository.requireClient().installPi()

    suspend fun uninstallPiBinary() = repository.requireClient().uninstallPi()

    suspend fun cursorAuthStatus(): CursorAuthStatus = repository.requireClient().cursorAuthStatus()

    private fun replace(agent: AcpAgentInfo) {
        _ui.update { state -> state.copy(agents = state.agents.map { if (it.agentType == agent.agentType) agent else it }) }
    }
}
