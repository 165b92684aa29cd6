package app.codeg.android.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import android.content.Context
import app.codeg.android.R
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.model.LocalMcpServer
import app.codeg.android.core.network.displayMessage
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import javax.inject.Inject

/** 本机管理的 MCP 服务器：列表、添加与编辑（id、JSON 规格、启用它的代理）、删除。 */
@HiltViewModel
class McpViewModel @Inject constructor(
    private val repository: ServerRepository,
    @ApplicationContext private val appContext: Context,
) : ViewModel() {
    private val _ui = MutableStateFlow(McpUiState(loading = true))
    val ui: StateFlow<McpUiState> = _ui.asStateFlow()

    init {
        load()
    }

    fun load() {
        viewModelScope.launch {
            runCatching { repository.requireClient().listMcpServers() }
                .onSuccess { list -> _ui.value = McpUiState(servers = list) }
                .onFailure { e -> _ui.update { it.copy(loading = false, error = e.displayMessage()) } }
        }
    }

    /**
     * Saves the server under [id]; a spec that is not a JSON object is refused here with [onError].
     * Renaming an existing server removes it under its old id. [onDone] runs once it is saved.
     */
    fun save(existing: LocalMcpServer?, id: String, spec: String, apps: List<String>, onError: (String) -> Unit, onDone: () -> Unit) {
        val json = runCatching { Json.parseToJsonElement(spec) as JsonObject }.getOrNull()
            ?: return onError(appContext.getString(R.string.mcp_spec_invalid_json))
        viewModelScope.launch {
            runCatching {
                val client = repository.requireClient()
                client.saveMcpServer(LocalMcpServer(id.trim(), json, apps))
                if (existing != null && existing.id != id.trim()) client.deleteMcpServer(existing.id)
            }.onSuccess { onDone(); load() }.onFailure { onError(it.displayMessage()) }
        }
    }

    fun delete(server: LocalMcpServer) {
        _ui.update { state -> state.copy(servers = state.servers - server) }
        viewModelScope.launch {
            runCatching { repository.requireClient().deleteMcpServer(server.id) }
                .onFailure { e -> _ui.update { it.copy(error = e.displayMessage()) }; load() }
        }
    }
}
