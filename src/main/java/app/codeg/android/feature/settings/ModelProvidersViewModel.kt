/*
 * Loads the model providers of the selected server into a UI state flow and creates, updates or
 * deletes them through a server client. Loading starts at construction: it resolves the selected
 * profile and its client, keeps that client, and publishes either the provider list or an error
 * message. Saving and deleting do nothing until a load has stored a client. A successful save
 * reloads the whole list, while a delete removes the entry from state at once and restores it if
 * the request fails.
 */
package app.codeg.android.feature.settings

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.codeg.android.core.data.ServerRepository
import app.codeg.android.core.model.AgentType
import app.codeg.android.core.model.ModelProviderInfo
import app.codeg.android.core.network.CodegClient
import app.codeg.android.core.network.displayMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ModelProvidersViewModel @Inject constructor(
    private val repository: ServerRepository,
) : ViewModel() {

    private val _ui = MutableStateFlow(ModelProvidersUiState())
    val ui = _ui.asStateFlow()

    /**
     * Set only inside load and kept afterwards; while it is null, save and delete return without
     * doing anything.
     */
    private var client: CodegClient? = null

    init {
        load()
    }

    fun load() {
        _ui.update { it.copy(loading = true, error = null) }
        viewModelScope.launch {
            try {
                // error() throws an IllegalStateException, which the catch below turns into the
                // state's error message.
                val profile = repository.selectedProfile.first() ?: error("No server selected")
                val c = repository.client(profile) ?: error("Missing token")
                // The client is kept before listing, so a failed list request still leaves save
                // and delete usable.
                client = c
                val providers = c.listModelProviders()
                _ui.update { it.copy(providers = providers, loading = false, error = null) }
            } catch (ex: Exception) {
                _ui.update { it.copy(loading = false, error = ex.displayMessage()) }
            }
        }
    }

    fun save(
        existing: ModelProviderInfo?,
        name: String,
        apiUrl: String,
        apiKey: String,
        agentType: AgentType,
        model: String?,
    ) {
        val c = client ?: return
        viewModelScope.launch {
            try {
                if (existing == null) {
                    // On create, a model that is blank after trimming is sent as null and the key
                    // is sent as typed.
                    c.createModelProvider(
                        name = name.trim(),
                        apiUrl = apiUrl.trim(),
                        apiKey = apiKey,
                        agentType = agentType,
                        model = model?.trim()?.takeIf { it.isNotEmpty() },
                    )
                } else {
                    // On update, an empty key is sent as null, and a trimmed empty model is sent
                    // as an empty string.
                    c.updateModelProvider(
                        providerId = existing.id,
                        name = name.trim(),
                        apiUrl = apiUrl.trim(),
                        apiKey = apiKey.takeIf { it.isNotEmpty() },
                        agentType = agentType,
                        model = model?.trim(),
                    )
                }
                // Reloading replaces the list with the server's copy, so the UI shows the saved
                // values.
                load()
            } catch (ex: Exception) {
                // A failed save leaves the list and loading flag as they were.
                _ui.update { it.copy(error = ex.displayMessage()) }
            }
        }
    }

    fun delete(provider: ModelProviderInfo) {
        val c = client ?: return
        val previous = _ui.value.providers
        // Remove right away; the previous list comes back if the request fails.
        _ui.update { state -> state.copy(providers = state.providers.filter { it.id != provider.id }) }
        viewModelScope.launch {
            runCatching { c.deleteModelProvider(provider.id) }
                .onFailure { error ->
                    _ui.update {
                        // Only this provider comes back, at its old place; other removals and any
                        // list a load stored after the removal stand.
                        val providers = if (it.providers.any { p -> p.id == provider.id }) it.providers
                        else it.providers.toMutableList().apply { add(previous.indexOf(provider).coerceIn(0, size), provider) }
                        it.copy(providers = providers, error = error.displayMessage())
                    }
                }
        }
    }
}
