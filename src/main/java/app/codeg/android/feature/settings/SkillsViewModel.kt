/*
 * Loads and changes the skills of one agent from the server and exposes them as SkillsUiState.
 * init lists agents, selects the first and then calls load. selectAgent and delete also end in
 * load. load sets skills or an error: error when nothing is shown yet, refreshError when a list
 * stays on screen. read and save are suspend functions whose failures reach the caller; delete
 * reports its failure through refreshError.
 */
package app.codeg.android.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.model.AgentSkillItem
import app.codeg.android.core.model.AgentType
import app.codeg.android.core.model.SkillSaveBody
import app.codeg.android.core.network.displayMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * The skills of the chosen [agent]. [error] is a failed first load (nothing to show); [refreshError]
 * a failed reload, shown over the list that stays.
 */
data class SkillsUiState(
    val agents: List<AgentType> = emptyList(),
    val agent: AgentType? = null,
    val skills: List<AgentSkillItem> = emptyList(),
    val loading: Boolean = true,
    val error: String? = null,
    val refreshError: String? = null,
)

/** 按代理与范围列出技能；查看、编辑、新建与删除。 */
@HiltViewModel
class SkillsViewModel @Inject constructor(
    private val repository: ServerRepository,
) : ViewModel() {
    /**
     * The single source of UI state; every change goes through update with a copy.
     */
    private val _ui = MutableStateFlow(SkillsUiState())
    val ui: StateFlow<SkillsUiState> = _ui.asStateFlow()

    init {
        viewModelScope.launch {
            // Only the agent types are kept. The first becomes the selection, and skills load
            // right after.
            runCatching { repository.requireClient().listAgents().map { it.agentType } }
                .onSuccess { agents -> _ui.update { it.copy(agents = agents, agent = agents.firstOrNull()) }; load() }
                .onFailure { e -> _ui.update { it.copy(loading = false, error = e.displayMessage()) } }
        }
    }

    fun selectAgent(agent: AgentType) {
        // Skills are emptied so that a failed load for the new agent becomes error, a full-screen
        // error, instead of a banner over the old agent's list.
        _ui.update { it.copy(agent = agent, skills = emptyList(), loading = true, error = null, refreshError = null) }
        load()
    }

    fun load() {
        // With no agent there is nothing to fetch, so only the loading flag is cleared.
        val agent = _ui.value.agent ?: return _ui.update { it.copy(loading = false) }
        viewModelScope.launch {
            runCatching { repository.requireClient().listSkills(agent) }
                .onSuccess { list -> _ui.update { it.copy(skills = list, loading = false, error = null, refreshError = null) } }
                .onFailure { e ->
                    _ui.update {
                        // The list on screen decides the kind of failure. With no skills shown it
                        // sets error; with, say, three skills shown it sets refreshError and keeps
                        // the three.
                        if (it.skills.isEmpty()) it.copy(loading = false, error = e.displayMessage())
                        else it.copy(loading = false, refreshError = e.displayMessage())
                    }
                }
        }
    }

    fun dismissRefreshError() {
        _ui.update { it.copy(refreshError = null) }
    }

    /**
     * Fetches the file text for the skill's scope and id; exceptions propagate to the editor's
     * runCatching.
     */
    suspend fun read(agent: AgentType, skill: AgentSkillItem): String =
        repository.requireClient().readSkill(agent, skill.scope, skill.id).content

    /** Writes the skill's file; the list is loaded again afterwards. Failures reach the caller. */
    suspend fun save(agent: AgentType, skillId: String, scope: String, content: String, layout: String) {
        // load only launches a coroutine, so save returns before the refreshed list arrives.
        repository.requireClient().saveSkill(SkillSaveBody(agent, scope, skillId, content, layout))
        load()
    }

    fun delete(skill: AgentSkillItem, agent: AgentType) {
        viewModelScope.launch {
            // The list reloads whether or not the delete succeeded.
            runCatching { repository.requireClient().deleteSkill(agent, skill.scope, skill.id) }
                .onFailure { e -> _ui.update { it.copy(refreshError = e.displayMessage()) } }
            load()
        }
    }
}
